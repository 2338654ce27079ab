package com.selmenex.andronews.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * The date, two spaces, then the time: 17.12.2026  10:30. The list turns the two spaces into
     * " в ".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd.MM.yyyy  HH:mm", Locale.getDefault()).format(date);
    }
}
