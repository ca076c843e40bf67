// Stand-in for Flutter's v1 run arguments: bundle path a and entrypoint b.
package io.flutter.view;

public class k_2 {
    public String a;
    public String b;
}
