// Stand-in for Flutter's platform views controller; no platform views here.
package io.flutter.plugin.platform;

public class m_2 {
}
