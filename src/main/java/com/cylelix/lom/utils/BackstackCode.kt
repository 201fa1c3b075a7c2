/*
 * Holds the fixed string codes for back stack entries in one object so callers share the same
 * spelling; apart from HOME, each value reads as a fragment class name.
 */
package com.cylelix.lom.utils

object BackstackCode {
    const val HOME = "HOME"
    const val COMMUNICATION_LIST = "WallFragment"
    const val SEQUENCE_QUIZ = "SequenceQuizDuelFragment"
    const val SEQUENCE_TAG_CLOUD = "SequenceTagCloudFragment"
    const val TRAINING_DETAIL = "TrainingDetailFragment"
    const val CATALOG = "CatalogFragment"
    const val WALL = "WallFragment"
    const val SEARCH = "SearchFragment"
    const val PROFILE = "ProfileFragment"
    const val APPS = "AppsFragment"
    const val PUBLISHER = "PublisherDetailFragment"
    const val PUBLISHER_CONTACT = "PublisherContactFragment"
}
