/* Stand-in for libmaoma_server.so, the MarkAny XSync DRM native library the app loads with System.loadLibrary("maoma_server"); the Java stand-ins in stubs/java/com/markany call no native code. */
int maoma_server_stub = 0;
