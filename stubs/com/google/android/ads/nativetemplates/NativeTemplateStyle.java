// Stand-in for Google's native ads templates (googleads-mobile-android-native-templates)
// com.google.android.ads.nativetemplates.NativeTemplateStyle: the app builds it with no style set.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
