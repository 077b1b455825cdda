/*
 * Reads a push notification's data back out of the intent that GrowItMessagingService builds,
 * where each data entry was stored as a string extra under its key. All fields are final and set
 * once in the constructor, so an instance is a snapshot of the intent's extras at construction.
 */
package com.gallator.growit.model;

import android.content.Intent;

/**
 * The data of a push notification as delivered in the extras of the intent it opens. Each value
 * is the string extra under its snake_case key, or null when absent.
 */
public class Notification {
    private final String screen;
    private final String userId;
    private final String username;
    private final String badgeId;
    private final String context;
    private final String messageContext;
    private final String subjectId;
    private final String photoId;
    private final String videoId;
    private final String projectId;
    private final String questionId;
    private final String answerId;

    /**
     * Any key absent from the extras gives a null field, so each getter may return null.
     */
    public Notification(Intent intent) {
        screen = intent.getStringExtra("screen");
        userId = intent.getStringExtra("user_id");
        username = intent.getStringExtra("username");
        badgeId = intent.getStringExtra("badge_id");
        // context and message_context are separate keys, each read on its own.
        context = intent.getStringExtra("context");
        messageContext = intent.getStringExtra("message_context");
        subjectId = intent.getStringExtra("subject_id");
        photoId = intent.getStringExtra("photo_id");
        videoId = intent.getStringExtra("video_id");
        projectId = intent.getStringExtra("project_id");
        questionId = intent.getStringExtra("question_id");
        answerId = intent.getStringExtra("answer_id");
    }

    public String getScreen() {
        return screen;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public String getContext() {
        return context;
    }

    public String getMessageContext() {
        return messageContext;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getAnswerId() {
        return answerId;
    }
}
