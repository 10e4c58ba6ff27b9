package com.galvara.files

/** Where the SDK's media files come from; the upload worker is handed it by the SDK's container. */
class MediaFileSource
