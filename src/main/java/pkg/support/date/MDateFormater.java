package pkg.support.date;

import android.text.Html;
import android.text.Spanned;

import java.util.Locale;

public class MDateFormater {

    /**
     * The time from "from" to "to" (milliseconds) as hours, minutes and seconds with the numbers
     * in bold, e.g. "1 ч. 05 мин. 09 сек.".
     */
    public static Spanned getDifferenceWithBoldNums(long from, long to) {
        long seconds = (to - from) / 1000;
        return Html.fromHtml(String.format(Locale.US, "<b>%d</b> ч. <b>%02d</b> мин. <b>%02d</b> сек.",
                seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
