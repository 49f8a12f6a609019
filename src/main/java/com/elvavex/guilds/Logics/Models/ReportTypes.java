/*
 * Report reason codes and the pick lists that pair a display label with one of those codes.
 * getPhotoItems returns five reasons and getSiteItems four; Duplicate is the only code in both
 * lists, and Comment is in neither. Each call builds a fresh list, so a caller can change its copy
 * without affecting later calls.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.ArrayList;
import java.util.List;

public class ReportTypes {

    public static final String Spam = "Spam";
    public static final String NoQuality = "NoQuality";
    public static final String UnRelated = "UnRelated";
    public static final String Illegal = "Illegal";
    public static final String Duplicate = "Duplicate";
    public static final String Closed = "Closed";
    public static final String Inappropriate = "Inappropriate";
    public static final String Other = "Other";
    public static final String Comment = "Comment";


    /**
     * Order here is the order the photo reasons are listed in.
     */
    public static List<ReportItem> getPhotoItems() {

        List<ReportItem> lst = new ArrayList<>();

        lst.add(new ReportItem("اسپم", Spam));
        lst.add(new ReportItem("بدون کیفیت", NoQuality));
        lst.add(new ReportItem("غیر مرتبط", UnRelated));
        lst.add(new ReportItem("خلاف قوانین", Illegal));
        lst.add(new ReportItem("تکراری", Duplicate));

        return lst;
    }

    public static List<ReportItem> getSiteItems() {

        List<ReportItem> lst = new ArrayList<>();

        // Order here is the order the site reasons are listed in.
        lst.add(new ReportItem("بسته شده", Closed));
        lst.add(new ReportItem("تکراری", Duplicate));
        lst.add(new ReportItem("نامناسب", Inappropriate));
        lst.add(new ReportItem("سایر", Other));

        return lst;
    }


    /**
     * title is the label shown to the user; value is the matching code constant.
     */
    public static class ReportItem {

        public String title;
        public String  value;

        /**
         * Leaves both title and value null.
         */
        public ReportItem() {

        }


        public ReportItem(String t, String v) {

            title = t;
            value = v;
        }
    }
}
