/*
 * Models an error payload whose JSON carries a numeric errorCode and a nested message object, with
 * Gson filling the private fields by their SerializedName keys. A message holds a title, content,
 * an int type and a list of buttons. Each button holds a title plus plain and Android-specific
 * action and target-view strings. The nested MessageBean and ButtonsBean types each offer static
 * helpers that parse a JSON string into one instance or a list. Getters return the stored
 * references unchanged, so absent keys read as null, or 0 for the int fields.
 */
package com.galdetia.doraemon.data.response.basic;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ErrorResponse {

    /**
     * Gson leaves an unset int at its default, so a payload without this key reads as 0.
     */
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("message")
    private MessageBean message;

    public int getErrorCode() {
        return errorCode;
    }

    public MessageBean getMessage() {
        return message;
    }

    /**
     * Keep stops shrinking from removing or renaming this class and the fields Gson reaches by
     * reflection.
     */
    @Keep
    public static class MessageBean {

        @SerializedName("content")
        private String content;
        @SerializedName("title")
        private String title;
        @SerializedName("type")
        private int type;
        @SerializedName("buttons")
        private List<ButtonsBean> buttons;

        public static List<MessageBean> arrayMessageBeanFromData(String str) {

            // The anonymous TypeToken subclass captures ArrayList<MessageBean> at runtime, so Gson
            // builds MessageBean elements rather than generic maps; a null or empty input yields
            // null, not an empty list.
            Type listType = new TypeToken<ArrayList<MessageBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Malformed JSON surfaces as Gson's unchecked JsonSyntaxException, which is not caught
         * here, so callers must handle it.
         */
        public static MessageBean objectFromData(String str) {

            return new Gson().fromJson(str, MessageBean.class);
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }
        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setButtons(List<ButtonsBean> buttons) {
            this.buttons = buttons;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Also marked Keep so its reflected fields survive shrinking.
         */
        @Keep
        public static class ButtonsBean {

            @SerializedName("title")
            private String title;
            @SerializedName("action")
            private String action;
            @SerializedName("androidAction")
            private String androidAction;
            @SerializedName("androidTargetView")
            private String androidTargetView;
            @SerializedName("targetView")
            private String targetView;

            public static List<ButtonsBean> arrayButtonsBeanFromData(String str) {

                // Same list parsing as the message helper, typed to ButtonsBean; callers must
                // handle a null result for null or empty input.
                Type listType = new TypeToken<ArrayList<ButtonsBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static ButtonsBean objectFromData(String str) {

                return new Gson().fromJson(str, ButtonsBean.class);
            }
            public String getAction() {
                return action;
            }

            public String getAndroidAction() {
                return androidAction;
            }

            public String getAndroidTargetView() {
                return androidTargetView;
            }

            public String getTargetView() {
                return targetView;
            }

            public String getTitle() {
                return title;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public void setAndroidAction(String androidAction) {
                this.androidAction = androidAction;
            }

            public void setAndroidTargetView(String androidTargetView) {
                this.androidTargetView = androidTargetView;
            }

            public void setTargetView(String targetView) {
                this.targetView = targetView;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
