/*
 * Callbacks through which EmojiCache reports a magic emoji download's progress and its completion,
 * cancellation or failure.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.ImageDownloader.ImageRequest;

interface DownloadListener {

    void onProgress(float progress);

    void onComplete();

    void onCancel(ImageRequest request, String reason);

    void onFailed(ImageRequest request, String error);
}
