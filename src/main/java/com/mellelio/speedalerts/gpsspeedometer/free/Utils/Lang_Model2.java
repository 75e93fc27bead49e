/*
 * Holds one language entry: a display name, a language code, a flag drawable resource id and a
 * checked flag that AppLangAdapter toggles.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Utils;

public class Lang_Model2 {

    public String langName;
    public String langCode;
    public int flag;
    public boolean checked;

    public Lang_Model2(String langName, String langCode, int flag, boolean checked) {
        this.langName = langName;
        this.langCode = langCode;
        this.flag = flag;
        this.checked = checked;
    }
}
