package com.easy.cool.next.home.screen;

/**
 * The backend host the remote-config client talks to in release builds; the same setting as the
 * other backend requests (libCommons.Domain in the local config).
 */
class ServerHost {

    static String getBaseHost() {
        return LocalConfig.getString("https://service.backend.example", "libCommons", "Domain");
    }
}
