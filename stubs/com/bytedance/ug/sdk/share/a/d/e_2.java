// Stand-in for the share SDK's share content (short name com.bytedance.ug.sdk.share.a.d.e_2): what a share sends; its outcome event carries it.
package com.bytedance.ug.sdk.share.a.d;

public class e_2 {
}
