/*
 * Holds the drawable resource IDs that UI code uses for icons. The nested Builder starts every
 * slot at a default drawable from the shared module's resources. Callers override individual slots
 * through chained setters, then build() copies every slot into an immutable AppIcons. Setters can
 * be called in any order, and the last call for a slot wins. Each build() call makes a new
 * snapshot, so setter calls made afterwards do not change instances already built.
 */
package com.galvara.android.shared.ui

import app.shared.R

/**
 * Every slot is a plain Int resource ID, and nothing checks that it names a drawable. Because this
 * is a data class, two sets with the same IDs compare equal, and copy(...) can swap one icon on an
 * existing instance without going back through Builder.
 */
data class AppIcons(
    val calendar: Int,
    val camera: Int,
    val notificationOutlined: Int,
    val notificationFilled: Int,
    val check: Int,
    val refresh: Int,
    val upload: Int,
    val delete: Int,
    val play: Int,
    val popup: Int,
    val playButton: Int,
    val asterisk: Int,
    val eyeOn: Int,
    val eyeOff: Int,
    val google: Int,
    val facebook: Int,
    val alert: Int,
    val person: Int,
    val exit: Int,
    val ellipsis: Int,
    val share: Int,
    val search: Int,
    val chevron: Int,
    val arrows: Int,
    val sheet: Int,
    val headphones: Int,
    val download: Int,
    val duplicate: Int,
    val addMoreMedia: Int,
    val clock: Int,
    val photo: Int,
    val edit: Int,
    val settings: Int,
    val preview: Int,
    val checkButton: Int,
    val circle: Int,
    val close: Int,
    val music: Int,
    val stop: Int,
    val instagram: Int,
    val facebookFilled: Int,
    val messenger: Int,
    val x: Int,
    val tikTok: Int,
    val whatsApp: Int,
    val video: Int,
    val preparing: Int,
    val createVideoClip: Int,
    val back: Int,
    val approved: Int,
    val message: Int,
) {
    /**
     * Holds mutable per-instance state. Each setter writes one private slot and returns this same
     * builder through apply, which is what lets calls chain, for example
     * Builder().back(a).close(b).build().
     */
    class Builder {
        /**
         * All defaults point into R.drawable of app.shared, so a Builder with no setter calls
         * yields the shared module's stock icon set.
         */
        private var calendar = R.drawable.ic_calendar
        private var camera = R.drawable.ic_camera
        private var notificationOutlined = R.drawable.ic_notification
        private var notificationFilled = R.drawable.ic_notification_filled
        private var check = R.drawable.ic_check
        private var refresh = R.drawable.ic_refresh
        private var upload = R.drawable.ic_upload
        private var delete = R.drawable.ic_delete
        private var play = R.drawable.ic_play
        private var popup = R.drawable.ic_popup
        private var playButton = R.drawable.ic_play_button
        private var asterisk = R.drawable.ic_asterisk
        /**
         * The setter for this slot is spelled eueOn(). Callers set eyeOn through eueOn().
         */
        private var eyeOn = R.drawable.ic_eye_on
        private var eyeOff = R.drawable.ic_eye_off
        private var google = R.drawable.ic_google
        /**
         * The facebook slot defaults to ic_fb, while facebookFilled further down defaults to
         * ic_facebook; the two slots use different drawables.
         */
        private var facebook = R.drawable.ic_fb
        private var alert = R.drawable.ic_alert
        private var person = R.drawable.ic_person
        private var exit = R.drawable.ic_exit
        private var ellipsis = R.drawable.ic_ellipsis
        private var share = R.drawable.ic_share
        private var search = R.drawable.ic_search
        private var chevron = R.drawable.ic_chevron
        private var arrows = R.drawable.ic_arrows
        private var sheet = R.drawable.ic_sheet
        private var headphones = R.drawable.ic_headphones
        private var download = R.drawable.ic_download
        private var duplicate = R.drawable.ic_duplicate
        /**
         * addMoreMedia defaults to ic_picture, and settings below defaults to ic_fix. The slot
         * names do not match the drawable names here, so search by slot name will not find these
         * resources.
         */
        private var addMoreMedia = R.drawable.ic_picture
        private var clock = R.drawable.ic_clock
        private var photo = R.drawable.ic_photo
        private var edit = R.drawable.ic_edit
        private var settings = R.drawable.ic_fix
        private var preview = R.drawable.ic_preview
        private var checkButton = R.drawable.ic_check_filled
        private var circle = R.drawable.ic_circle
        private var close = R.drawable.ic_close
        private var music = R.drawable.ic_music
        private var stop = R.drawable.ic_stop
        private var instagram = R.drawable.ic_instagram
        private var facebookFilled = R.drawable.ic_facebook
        private var messenger = R.drawable.ic_messenger
        private var x = R.drawable.ic_x
        private var tikTok = R.drawable.ic_tik_tok
        private var whatsApp = R.drawable.ic_whatsapp
        /**
         * video, preparing and createVideoClip all default to ic_camera, the same drawable as
         * camera. Until one is overridden, all four slots render the same icon, and each must be
         * overridden separately to differ.
         */
        private var video = R.drawable.ic_camera
        private var preparing = R.drawable.ic_camera
        private var createVideoClip = R.drawable.ic_camera
        private var back = R.drawable.ic_arrow_left
        /**
         * approved defaults to ic_check_circle, a separate drawable from checkButton's
         * ic_check_filled and check's ic_check.
         */
        private var approved = R.drawable.ic_check_circle
        /**
         * message defaults to ic_notification_filled, the same ID as notificationFilled, so
         * overriding either one leaves the other on the shared default.
         */
        private var message = R.drawable.ic_notification_filled

        /**
         * Setters are ordered alphabetically rather than in field order. Each one only assigns its
         * slot, so a value set here is seen by every later build() call but not by earlier ones.
         */
        fun addMoreMedia(addMoreMedia: Int) = apply { this.addMoreMedia = addMoreMedia }

        fun alert(alert: Int) = apply { this.alert = alert }

        fun approved(approved: Int) = apply { this.approved = approved }

        fun arrows(arrows: Int) = apply { this.arrows = arrows }

        fun asterisk(asterisk: Int) = apply { this.asterisk = asterisk }

        fun back(back: Int) = apply { this.back = back }

        /**
         * Every argument is passed by name. All slots share the type Int, so positional arguments
         * in the wrong order would still compile and silently swap icons. Adding a slot needs four
         * matching edits: a constructor property, a private var with a default, a setter, and an
         * argument here. If the argument is omitted, the code does not compile, because the
         * constructor has no default values.
         */
        fun build() = AppIcons(
            calendar = calendar,
            camera = camera,
            notificationOutlined = notificationOutlined,
            notificationFilled = notificationFilled,
            check = check,
            refresh = refresh,
            upload = upload,
            delete = delete,
            play = play,
            popup = popup,
            playButton = playButton,
            asterisk = asterisk,
            eyeOn = eyeOn,
            eyeOff = eyeOff,
            google = google,
            facebook = facebook,
            alert = alert,
            person = person,
            exit = exit,
            ellipsis = ellipsis,
            share = share,
            search = search,
            chevron = chevron,
            arrows = arrows,
            sheet = sheet,
            headphones = headphones,
            download = download,
            duplicate = duplicate,
            addMoreMedia = addMoreMedia,
            clock = clock,
            photo = photo,
            edit = edit,
            settings = settings,
            preview = preview,
            checkButton = checkButton,
            circle = circle,
            close = close,
            music = music,
            stop = stop,
            instagram = instagram,
            facebookFilled = facebookFilled,
            messenger = messenger,
            x = x,
            tikTok = tikTok,
            whatsApp = whatsApp,
            video = video,
            preparing = preparing,
            createVideoClip = createVideoClip,
            back = back,
            approved = approved,
            message = message,
        )

        fun calendar(calendar: Int) = apply { this.calendar = calendar }

        fun camera(camera: Int) = apply { this.camera = camera }

        fun check(check: Int) = apply { this.check = check }

        fun checkButton(checkButton: Int) = apply { this.checkButton = checkButton }

        fun chevron(chevron: Int) = apply { this.chevron = chevron }

        fun circle(circle: Int) = apply { this.circle = circle }

        fun clock(clock: Int) = apply { this.clock = clock }

        fun close(close: Int) = apply { this.close = close }

        fun createVideoClip(createVideoClip: Int) = apply { this.createVideoClip = createVideoClip }

        fun delete(delete: Int) = apply { this.delete = delete }

        fun download(download: Int) = apply { this.download = download }

        fun duplicate(duplicate: Int) = apply { this.duplicate = duplicate }

        fun edit(edit: Int) = apply { this.edit = edit }

        fun ellipsis(ellipsis: Int) = apply { this.ellipsis = ellipsis }

        /**
         * The parameter is also named eueOn, so a named-argument call must be written eueOn(eueOn
         * = id). The value lands in the eyeOn slot that build() passes on.
         */
        fun eueOn(eueOn: Int) = apply { this.eyeOn = eueOn }

        fun exit(exit: Int) = apply { this.exit = exit }

        /**
         * eyeOff keeps the expected spelling, unlike its paired eyeOn setter above, so the two
         * visibility icons are set through differently spelled methods.
         */
        fun eyeOff(eyeOff: Int) = apply { this.eyeOff = eyeOff }

        fun facebook(facebook: Int) = apply { this.facebook = facebook }

        fun facebookFilled(facebookFilled: Int) = apply { this.facebookFilled = facebookFilled }

        fun google(google: Int) = apply { this.google = google }

        fun headphones(headphones: Int) = apply { this.headphones = headphones }

        fun instagram(instagram: Int) = apply { this.instagram = instagram }

        /**
         * Overriding message changes only the message slot, and notificationFilled keeps its own
         * value even though both start from the same drawable.
         */
        fun message(message: Int) = apply { this.message = message }

        fun messenger(messenger: Int) = apply { this.messenger = messenger }

        fun music(music: Int) = apply { this.music = music }

        fun notificationFilled(notificationFilled: Int) = apply { this.notificationFilled = notificationFilled }

        fun notificationOutlined(notificationOutlined: Int) = apply { this.notificationOutlined = notificationOutlined }

        fun person(person: Int) = apply { this.person = person }

        fun photo(photo: Int) = apply { this.photo = photo }

        fun play(play: Int) = apply { this.play = play }

        fun playButton(playButton: Int) = apply { this.playButton = playButton }

        fun popup(popup: Int) = apply { this.popup = popup }

        fun preparing(preparing: Int) = apply { this.preparing = preparing }

        fun preview(preview: Int) = apply { this.preview = preview }

        fun refresh(refresh: Int) = apply { this.refresh = refresh }

        fun search(search: Int) = apply { this.search = search }

        /**
         * This writes the slot whose default is ic_fix. Passing the same ID here as to edit or
         * another setter is allowed, because no slot is checked against the others.
         */
        fun settings(settings: Int) = apply { this.settings = settings }

        fun share(share: Int) = apply { this.share = share }

        fun sheet(sheet: Int) = apply { this.sheet = sheet }

        fun stop(stop: Int) = apply { this.stop = stop }

        fun tikTok(tikTok: Int) = apply { this.tikTok = tikTok }

        fun upload(upload: Int) = apply { this.upload = upload }

        /**
         * Setting video leaves camera, preparing and createVideoClip on whatever they held before,
         * so the shared ic_camera default stays in use for those slots unless they are set too.
         */
        fun video(video: Int) = apply { this.video = video }

        fun whatsApp(whatsApp: Int) = apply { this.whatsApp = whatsApp }

        fun x(x: Int) = apply { this.x = x }
    }
}
