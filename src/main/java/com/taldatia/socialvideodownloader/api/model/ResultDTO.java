package com.taldatia.socialvideodownloader.api.model;

/**
 * The body of WService.getData; the app reads none of its fields.
 */
public class ResultDTO {
}
