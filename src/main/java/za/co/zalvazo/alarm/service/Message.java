package za.co.zalvazo.alarm.service;

import java.util.List;
import java.util.Locale;

/**
 * One entry of a push message's JSON list: the text in one language.
 */
public class Message {

    private String locale;
    private String title;
    private String message;

    /**
     * The message in the locale's language, else in the fallback's; null when neither has one.
     */
    public static Message searchMessageByLocale(List<Message> messages, Locale locale, Locale fallback) {
        for (Message message : messages) {
            if (locale.getLanguage().equals(message.getLocale())) {
                return message;
            }
        }
        return fallback == null ? null : searchMessageByLocale(messages, fallback, null);
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
