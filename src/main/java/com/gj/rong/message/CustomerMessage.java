/*
 * Defines a Rong message content type registered under the tag GJ:TxtCustom, carrying text
 * content, an optional extra string and optional sender user info. It travels two ways: as UTF-8
 * JSON with the keys content, extra and user, through encode and the byte[] constructor, and as a
 * Parcel, through writeToParcel, CREATOR and the Parcel constructor. When encoding, markers of the
 * form [/u followed by hex digits and ] are replaced by the Unicode character with that code
 * point.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3-GJ:TxtCustom CustomerMessage.java
 */
@MessageTag(value = "GJ:TxtCustom", flag = 3)
public class CustomerMessage extends MessageContent {
    private static final String TAG = CustomerMessage.class.getSimpleName();
    private String extra;
    private String content;

    /**
     * The read order extra, content, user must match the write order in writeToParcel, or the
     * fields are swapped.
     */
    public CustomerMessage(Parcel in) {
        setExtra(in.readString());
        setContent(in.readString());
        setUserInfo(in.readParcelable(UserInfo.class.getClassLoader()));
    }

    public CustomerMessage() {
    }

    /**
     * Sets content only; extra and user info stay null.
     */
    public static CustomerMessage obtain(String text) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.setContent(text);
        return customerMessage;
    }

    public CustomerMessage(String content) {
        setContent(content);
    }

    /**
     * Malformed JSON is printed and leaves the fields unset instead of throwing.
     */
    public CustomerMessage(byte[] data) {
        String json = null;
        try {
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            // The has() checks keep absent keys as null rather than the empty string that
            // optString would give.
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static final Creator<CustomerMessage> CREATOR = new Creator<CustomerMessage>() {
        @Override
        public CustomerMessage createFromParcel(Parcel in) {
            return new CustomerMessage(in);
        }

        @Override
        public CustomerMessage[] newArray(int size) {
            return new CustomerMessage[size];
        }
    };

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Markers are converted only here; decoding keeps the converted characters, so a round
            // trip does not restore the markers.
            jsonObj.put("content", getEmotion((getContent())));
            // A null or empty extra is left out, so the decoded message gets null rather than an
            // empty string.
            if (extra != null && !extra.isEmpty())
                jsonObj.put("extra", getExtra());

            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding is unavailable.
        return null;
    }

    /**
     * 转emoji
     */
    private String getEmotion(String chars) {
        // Example: "hi[/u41]" gives group 1 = "41", parsed as hex 0x41, turned into "A", so the
        // result is "hiA".
        String regex = "\\[/u([0-9A-Fa-f]+)]";
        Matcher matcher = Pattern.compile(regex).matcher(chars);

        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Markers whose value is beyond Integer range or above 0x10FFFF are kept as written.
            String replacement;
            try {
                // NumberFormatException is a subclass of IllegalArgumentException, so the single
                // catch handles both hex too long to parse and invalid code points.
                replacement = String.valueOf(Character.toChars(Integer
                        .parseInt(matcher.group(1), 16)));
            } catch (IllegalArgumentException e) {
                replacement = matcher.group();
            }
            // quoteReplacement keeps any $ or \ in the replacement from being read as group
            // references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last match; without it that tail would be lost.
        matcher.appendTail(sb);

        Log.d(TAG, "getEmotion -> " + sb.toString());
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads.
        dest.writeString(extra);
        dest.writeString(content);
        dest.writeParcelable(this.getUserInfo(), 0);
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so no flags are reported.
        return 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // User info is left out of this text.
        return "CustomerMessage{extra='" + extra + "', content='" + content + "'}";
    }
}
