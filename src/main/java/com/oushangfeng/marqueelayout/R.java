package com.oushangfeng.marqueelayout;

public final class R {
    public static final class attr {
        public static final int orientation = 0x7f030176;

        public static final int scrollTime = 0x7f0301b7;

        public static final int switchTime = 0x7f030220;

        public static final int enableAlphaAnim = 0x7f0300b1;

        public static final int enableScaleAnim = 0x7f0300b2;
    }
    public static final class styleable {
        /** Attributes that can be used with a MarqueeLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td>{@link #MarqueeLayout_enableAlphaAnim com.oushangfeng.marqueelayout:enableAlphaAnim}</td><td></td></tr>
           <tr><td>{@link #MarqueeLayout_enableScaleAnim com.oushangfeng.marqueelayout:enableScaleAnim}</td><td></td></tr>
           <tr><td>{@link #MarqueeLayout_orientation com.oushangfeng.marqueelayout:orientation}</td><td></td></tr>
           <tr><td>{@link #MarqueeLayout_scrollTime com.oushangfeng.marqueelayout:scrollTime}</td><td></td></tr>
           <tr><td>{@link #MarqueeLayout_switchTime com.oushangfeng.marqueelayout:switchTime}</td><td></td></tr>
           </table>
           @see #MarqueeLayout_enableAlphaAnim
           @see #MarqueeLayout_enableScaleAnim
           @see #MarqueeLayout_orientation
           @see #MarqueeLayout_scrollTime
           @see #MarqueeLayout_switchTime
         */
        public static final int[] MarqueeLayout = {
            0x7f0300b1, 0x7f0300b2, 0x7f030176, 0x7f0301b7,
            0x7f030220
        };
        /**
          <p>This symbol is the offset where the {@link com.oushangfeng.marqueelayout.R.attr#enableAlphaAnim}
          attribute's value can be found in the {@link #MarqueeLayout} array.

          @attr name com.oushangfeng.marqueelayout:enableAlphaAnim
        */
        public static final int MarqueeLayout_enableAlphaAnim = 0;
        /**
          <p>This symbol is the offset where the {@link com.oushangfeng.marqueelayout.R.attr#enableScaleAnim}
          attribute's value can be found in the {@link #MarqueeLayout} array.

          @attr name com.oushangfeng.marqueelayout:enableScaleAnim
        */
        public static final int MarqueeLayout_enableScaleAnim = 1;
        /**
          <p>This symbol is the offset where the {@link com.oushangfeng.marqueelayout.R.attr#orientation}
          attribute's value can be found in the {@link #MarqueeLayout} array.

          @attr name com.oushangfeng.marqueelayout:orientation
        */
        public static final int MarqueeLayout_orientation = 2;
        /**
          <p>This symbol is the offset where the {@link com.oushangfeng.marqueelayout.R.attr#scrollTime}
          attribute's value can be found in the {@link #MarqueeLayout} array.

          @attr name com.oushangfeng.marqueelayout:scrollTime
        */
        public static final int MarqueeLayout_scrollTime = 3;
        /**
          <p>This symbol is the offset where the {@link com.oushangfeng.marqueelayout.R.attr#switchTime}
          attribute's value can be found in the {@link #MarqueeLayout} array.

          @attr name com.oushangfeng.marqueelayout:switchTime
        */
        public static final int MarqueeLayout_switchTime = 4;
    };
    public static final class id {
        public static final int left=0x7f080113;
        public static final int down=0x7f08008b;
        public static final int up=0x7f08027b;
        public static final int right=0x7f080173;
    };
    public static final class mipmap {
        public static final int ic_launcher=0x7f0b0025;

        public static final int ic_logo=0x7f0b0029;
    }
}
