/*
 * Holds the texts of one push notification, parsed from a JSON payload by fromJSONObject, and lets
 * several such notifications be folded into one stacked notification. MergeWith appends the other
 * notification's alert lines and count to this one. The getSmart methods then choose single or
 * multiple wording from that count and put the count in place of %COUNT%. The alert lists and the
 * counter are mutable shared state: the getters return the live lists, and each stacking merge
 * changes what later getSmart calls return.
 */
package com.solvaro.firebaseiscoolmessaging.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class NotificationInfo {
    /**
     * Source of each new instance's initial id; nextInt can return any int, negatives included.
     */
    private final static Random RANDOM_ID = new Random();
    /**
     * Marker inside the big alert text that split breaks on, so each piece becomes its own line.
     */
    private final static String LINE_BREAK_KEY = "%BR%";
    private final static String NOTIFICATION_COUNT_KEY = "%COUNT%";


    /**
     * One entry per line of the expanded body; stacking merges append the other notification's
     * lines.
     */
    private final List<String> bigAlertText = new ArrayList<>();
    /**
     * Starts with this notification's single alert; stacking merges append the merged alerts, so
     * it ends up with one entry per notification in the stack.
     */
    private final List<String> alertText = new ArrayList<>();
    private final String titleText;
    private final String multipleAlertText;
    private final String bigTitleText;
    private final String multipleTitleText;
    private final String multipleBigTitleText;
    private final String bigSummaryText;
    private final String typeText;
    private final boolean isAndroidFormat;
    private final boolean shouldStack;
    private final String origin;
    /**
     * Not final because MergeWith overwrites it with the merged-in notification's id.
     */
    private int id;
    /**
     * Number of notifications folded into this one, starting at 1.
     */
    private final AtomicInteger notificationCount;

    private NotificationInfo(String alertText, String titleText, String multipleAlertText,
                             String bigTitleText, String multipleTitleText, String multipleBigTitleText,
                             String bigAlertText, String bigSummaryText, String typeText, boolean
                                     isAndroidFormat, boolean shouldStack, String origin){
        this.alertText.add(alertText);
        this.titleText = titleText;
        this.multipleAlertText = multipleAlertText;
        this.bigTitleText = bigTitleText;
        this.multipleTitleText = multipleTitleText;
        this.multipleBigTitleText = multipleBigTitleText;
        // The default bigAlert splits into "Something or someone sent you a notification," and "
        // click here to read it", keeping the leading space; an empty string still yields one
        // empty line.
        this.bigAlertText.addAll(Arrays.asList(bigAlertText.split(LINE_BREAK_KEY)));
        this.bigSummaryText = bigSummaryText;
        this.typeText = typeText;
        this.isAndroidFormat = isAndroidFormat;
        this.shouldStack = shouldStack;
        this.origin = origin;
        this.id = RANDOM_ID.nextInt();
        notificationCount = new AtomicInteger(1);
    }

    /**
     * Returns the live list rather than a copy; MergeWith on another instance reads it and appends
     * all of its entries.
     */
    public List<String> getAlertText() {
        return alertText;
    }

    public boolean getShouldStack() {
        return shouldStack;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getMultipleAlertText() {
        return multipleAlertText;
    }

    public String getBigTitleText() {
        return bigTitleText;
    }

    public String getMultipleTitleText() {
        return multipleTitleText;
    }

    public String getMultipleBigTitleText() {
        return multipleBigTitleText;
    }

    public int getId() {
        return id;
    }

    public String getBigSummaryText() {
        return bigSummaryText;
    }

    public List<String> getBigAlertText() {
        return bigAlertText;
    }

    public String getTypeText() {
        return typeText;
    }

    public boolean getIsAndroidFormat() {
        return isAndroidFormat;
    }

    public int getNotificationCount() {
        return notificationCount.get();
    }

    public String getOrigin() {
        return origin;
    }

    public static NotificationInfo fromJSONObject(JSONObject object, String origin) {
        // optString returns the given default when the key is missing, so a payload without alert
        // or title still yields readable text.
        String alertText = object.optString("alert", "Something or someone sent you a notification");
        String titleText = object.optString("title", "You've got a notification");

        // get android specific stuff
        JSONObject androidObj = object.optJSONObject("androidSpecific");
        if (androidObj == null) {
            // Without "androidSpecific", every Android text is empty and shouldStack is false.
            return new NotificationInfo(alertText, titleText, "", "", "", "", "", "", "", false, false, origin);
        }
        // These defaults apply only when androidSpecific is present; the multipleAlert default
        // holds %COUNT% for the getSmart methods to fill in.
        String multipleAlertText = androidObj.optString("multipleAlert", "%COUNT% notifications remaining");
        String bigTitleText = androidObj.optString("bigTitle", "You've got a notification to read");
        String multipleTitleText = androidObj.optString("multipleTitle", "You've got multiple notifications");
        String multipleBigTitleText = androidObj.optString("multipleBigTitle", "You've got multiple notifications to read");
        String bigAlertText = androidObj.optString("bigAlert", "Something or someone sent you a notification,%BR% click here to read it");
        String bigSummaryText = androidObj.optString("bigSummary", "The game name");
        String typeText = androidObj.optString("type", "noType");
        boolean shouldStack = androidObj.optBoolean("shouldStack", false);
        // isAndroidFormat is true only on this path.
        return new NotificationInfo(alertText, titleText, multipleAlertText, bigTitleText, multipleTitleText,
                multipleBigTitleText, bigAlertText, bigSummaryText, typeText, true, shouldStack, origin);
    }

    /**
     * Changes and returns this instance instead of building a new one. Only this instance's
     * shouldStack decides whether lines and counts are combined. For example, a count of 2 merged
     * with a count of 1 becomes 3; without stacking, the texts and count stay as they are.
     */
    public NotificationInfo MergeWith(NotificationInfo info) {
        // if types differ, we throw
        if (!info.getTypeText().equals(typeText)) throw new NotificationInfoMergeException(this, info);
        if (shouldStack){
            bigAlertText.addAll(info.getBigAlertText());
            alertText.addAll(info.getAlertText());
            notificationCount.addAndGet(info.getNotificationCount());
        }
        // Runs whether or not stacking happened, so after any successful merge this instance
        // carries info's id.
        id = info.id;
        return this;
    }

    public String getSmartTitle(){
        // A count of 1 picks the single title and any higher count the multiple one; for example,
        // a count of 3 with "%COUNT% new" gives "3 new".
        String text = (getNotificationCount() == 1) ? titleText : multipleTitleText;
        text = text.replaceAll(NOTIFICATION_COUNT_KEY, Integer.toString(getNotificationCount()));
        return text;
    }

    public String getSmartBigTitle(){
        String text = (getNotificationCount() == 1) ? bigTitleText : multipleBigTitleText;
        text = text.replaceAll(NOTIFICATION_COUNT_KEY, Integer.toString(getNotificationCount()));
        return text;
    }

    public String getSmartAlert(){
        // A single notification shows its own first alert; a stack shows the multiple-alert
        // summary line instead.
        String text = (getNotificationCount() == 1) ? alertText.get(0) : multipleAlertText;
        text = text.replaceAll(NOTIFICATION_COUNT_KEY, Integer.toString(getNotificationCount()));
        return text;
    }

    public List<String> getSmartBigAlert(){
        // A single notification shows its own big text lines; a stack lists one alert per merged
        // notification instead.
        List<String> alertLines = (getNotificationCount() == 1) ? bigAlertText : alertText;
        final int cutDownSize =  5;
        // The lines are copied, so the set calls below leave the stored list as it is.
        List<String> result = new ArrayList<>(alertLines.subList(0, Math.min(alertLines.size(), cutDownSize)));
        // With more than five lines, the first four are kept and the fifth slot becomes "...";
        // seven alerts give four alerts and then "...", while exactly five are shown in full.
        if (alertLines.size() > cutDownSize) {
            result.set(cutDownSize-1, "...");
        }
        // The count placeholder is filled in on every kept line, not only the first.
        for (int i = 0; i < result.size(); i++) {
            result.set(i, result.get(i).replaceAll(NOTIFICATION_COUNT_KEY, Integer.toString(getNotificationCount())));
        }
        return result;
    }
}
