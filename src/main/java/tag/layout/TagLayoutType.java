/*
 * Chooses how TagLayoutAdapter arranges tags and which row layout it inflates.
 */
package tag.layout;

public enum TagLayoutType {
    HORIZONTAL_LIN_UP,
    /**
     * 超出屏幕可以滚动
     */
    HORIZONTAL_SCROLL,
    /**
     * 超出屏幕自动换行
     */
    FLEX_LAYOUT
}
