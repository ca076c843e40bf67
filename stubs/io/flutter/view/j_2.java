// Stand-in for Flutter's v1 native view: the messenger (with its Dart end) of a v1 view.
package io.flutter.view;

public class j_2 extends h.a.b.a.e {
}
