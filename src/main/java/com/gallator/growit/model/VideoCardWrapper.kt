package com.gallator.growit.model

/**
 * Response of GET video_cards/{id}.
 */
class VideoCardWrapper
