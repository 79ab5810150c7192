// Stand-in for the Tencent GDT ad SDK's native ad data (com.qq.e.ads.nativ.NativeADDataRef),
// which cannot be had here. The app only tests list items against this type.
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
}
