/*
 * Holds shared string constants and an ordered table of selectable interface languages. The fields
 * are public, static and not final, so any code can reassign them at runtime. languageNames is a
 * LinkedHashMap, so iterating it yields the entries in the order they are put below.
 */
package com.lornerex.actions;

import java.util.LinkedHashMap;

public class AppConstants {

    public static String packageName = "com.astofr.touchmaster.assistive.touch";
    public static String controlCenterPackage = "com.assistivetouch.controlcenter";
    public static String showIconKey = "is_show_icon";
    public static String setLanguageKey = "is_set_language";
    public static String testTag = "ATT_TEST";
    public static String encodedString = "Y29tLmVhc3l0b3VjaC5hc3Npc3RpdmV0b3VjaA==";

    /**
     * Maps a locale code to the language's own name for itself. Region variants use an r-prefixed
     * region, as in pt-rBr and zh-rTW. The double-brace initializer creates an anonymous
     * LinkedHashMap subclass filled once at class load.
     */
    public static LinkedHashMap<String, String> languageNames = new LinkedHashMap<String, String>() {{
        // The Auto entry is put first, so iteration always yields it before any named language.
        put("", "Auto");
        put("ar", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
        put("bg", "\u0411\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438");
        put("cs", "\u010ce\u0161tina");
        put("da", "Dansk");
        put("de", "Deutsch");
        put("el", "\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac");
        put("en", "English");
        put("es", "Espa\u00f1ol (Espa\u00f1a)");
        put("fr", "Fran\u00e7ais");
        put("hi", "\u0939\u093f\u0928\u094d\u0926\u0940");
        put("hr", "Hrvatski");
        put("hu", "Magyar");
        put("id", "Bahasa Indonesia");
        put("it", "Italiano");
        put("iw", "\u05e2\u05d1\u05e8\u05d9\u05ea");
        put("ja", "\u65e5\u672c\u8a9e");
        put("ko", "\ud55c\uad6d\uc5b4");
        put("ms", "Bahasa Melayu");
        put("nl", "Nederlands");
        put("pl", "Polski");
        put("pt", "Portugu\u00eas");
        put("pt-rBr", "Portugu\u00eas (Brasil)");
        put("ro", "Rom\u00e2n\u0103");
        put("ru", "P\u0443\u0441\u0441\u043a\u0438\u0439");
        put("sk", "Slovensk\u00fd");
        put("sl", "Slovenski");
        put("sr", "\u0421\u0440\u043f\u0441\u043a\u0438");
        put("th", "\u0e44\u0e17\u0e22");
        put("tr", "T\u00fcrk\u00e7e");
        put("tl", "Pilipino");
        put("uk", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430");
        put("vi", "Ti\u1ebfng Vi\u1ec7t");
        put("zh", "\u4e2d\u6587 (\u7b80\u4f53)");
        put("zh-rTW", "\u4e2d\u6587 (\u7e41\u9ad4)");
    }};
}
