/*
 * Stand-in for libffmpeg.so, the FFmpeg build that libffWrapper.so and
 * libadpcmWrapper.so are linked against. AVCodecWrapper and AdpcmWrapper load it
 * first; their JNI functions live in ffWrapper.c and adpcmWrapper.c, so this
 * library only has to exist and load.
 */
