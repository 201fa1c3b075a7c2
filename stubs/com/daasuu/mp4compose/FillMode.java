// Stands in for FillMode of com.github.MasayukiSuda:Mp4Composer-android, which the registry does not
// serve: how the source frame is fitted into the output size.
package com.daasuu.mp4compose;

public enum FillMode {
    PRESERVE_ASPECT_FIT,
    PRESERVE_ASPECT_CROP,
    CUSTOM
}
