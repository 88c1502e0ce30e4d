/*
 * Holds resource paths, all under the extra-high density drawable folder, for the image frame,
 * four resize images, and the text box background and move button icon.
 */
package com.samsung.sdraw;

public class OtherResource extends ResourceBase{
    /**
     * A .9.png file is an Android nine-patch image, which stretches along its marked edges.
     */
    public static final String RES_IMAGE_BG = "/resource/drawable-xhdpi/image_bg.9.png";           // image background
    public static final String RES_IMAGE_RESIZE1 = "/resource/drawable-xhdpi/resize_1.png";
    public static final String RES_IMAGE_RESIZE2 = "/resource/drawable-xhdpi/resize_2.png";
    public static final String RES_IMAGE_RESIZE3 = "/resource/drawable-xhdpi/resize_3.png";
    public static final String RES_IMAGE_RESIZE4 = "/resource/drawable-xhdpi/resize_4.png";
    public static final String RES_TEXTBOX_BG = "/resource/drawable-xhdpi/textbox_bg.png";          // textbox background image
    public static final String RES_TEXTBOX_MOVE = "/resource/drawable-xhdpi/bt_text_move.png";     // text move button icon
}
