// Stand-in for Flutter's splash screen.
package io.flutter.embedding.android;

public interface B {
}
