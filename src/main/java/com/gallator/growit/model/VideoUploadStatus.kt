/*
 * Lists the states a video upload can be in, from NEW to the end states UPLOADED and FAILED.
 */
package com.gallator.growit.model

enum class VideoUploadStatus {
    NEW,
    INITIALIZING,
    INITIALIZED,
    UPLOADING,
    UPLOADED,
    FAILED
}
