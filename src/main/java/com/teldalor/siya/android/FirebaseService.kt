/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived first injects prefs through the application's Dagger injector. It then picks a
 * title and body, where locale-specific data keys override the notification payload, and reads
 * category ids from an "action" query. It chooses the screen to open from the saved language and
 * phone-number state, then posts notification 101, creating the channel first on Android O and
 * later if it is missing. openCategoryScreen is a separate static helper: it looks up ids in
 * JarvisState.categories and passes a match to HomeActivity.openSubCategory.
 */
package com.teldalor.siya.android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import app.teldalor.settings.JarvisPreferences
import app.teldalor.settings.JarvisState
import app.util.AppUtils

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.teldalor.android.JinySDK
import com.teldalor.siya.android.data.model.Category
import com.teldalor.siya.android.data.model.SubCategory
import com.teldalor.siya.android.ui.LanguageActivity
import com.teldalor.siya.android.ui.PhoneNumberActivity
import com.teldalor.siya.android.ui.home.HomeActivity

import dagger.android.HasAndroidInjector
import dagger.internal.Preconditions

import javax.inject.Inject

class FirebaseService : FirebaseMessagingService() {
    /**
     * Set by injector.inject in onMessageReceived, so it is read only after that call.
     */
    @Inject
    lateinit var prefs: JarvisPreferences
    lateinit var context: Context
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Member injection through the application's injector
        Preconditions.checkNotNull(this, "service")
        val hostApplication = application
        // If the application lacks HasAndroidInjector, a RuntimeException naming both classes is
        // thrown and no notification is posted.
        if (hostApplication !is HasAndroidInjector) {
            throw RuntimeException(
                String.format(
                    "%s does not implement %s",
                    hostApplication.javaClass.canonicalName,
                    HasAndroidInjector::class.java.canonicalName
                )
            )
        }
        val injector = hostApplication.androidInjector()
        Preconditions.checkNotNull(injector, "%s.androidInjector() returned null", hostApplication.javaClass)
        // Injection repeats on every message, before prefs is read.
        injector.inject(this)

        var title = remoteMessage.notification?.title
        var body = remoteMessage.notification?.body
        val locale = prefs.audioLocale

        remoteMessage.data.let { data ->


            val keySet = data.keys
            // Data keys carry the audio locale as a suffix, e.g. with locale "hi" an entry
            // "title_hi" replaces the notification title; without such keys the payload text is
            // kept.
            if (keySet.contains("title_$locale")) {
                title = data["title_$locale"]
            }

            if (keySet.contains("body_$locale")) {
                body = data["body_$locale"]
            }

            val hasAction = keySet.contains("action")

            var catIdBundle: Bundle? = null

            if (hasAction) {
                data["action"].let { action ->
                    val params = AppUtils.instance.parseQuery(action)

                    // Both ids are needed for the bundle, e.g. category_id 3 and sub_category_id 7
                    // give extras 3 and 7, while a missing one stays -1 and no bundle is made. A
                    // non-numeric id makes toLong throw.
                    val catId = params?.get("category_id")?.toLong() ?: -1L
                    val subCatId = params?.get("sub_category_id")?.toLong() ?: -1L


                    if (catId != -1L && subCatId != -1L) {
                        catIdBundle = Bundle()
                        catIdBundle?.apply {
                            putLong("category_id", catId)
                            putLong("sub_category_id", subCatId)
                        }

                    }
                }

            }


            var activityRequired: Any? = null
            val audioLocale = prefs.audioLocale
            // With no saved language the notification opens LanguageActivity. Otherwise the locale
            // is applied to JarvisState and JinySDK, and PhoneNumberActivity is chosen when no
            // number is saved and the step was not skipped.
            if (audioLocale == null) {
                activityRequired = LanguageActivity::class.java
            } else {
                JarvisState.setLocale(audioLocale)
                JinySDK.setAudioLocale(audioLocale)
                if (prefs.userNumber == null && !prefs.isMobileSkipped) {
                    activityRequired = PhoneNumberActivity::class.java
                }
            }

            val intent: Intent
            if (activityRequired != null) {
                intent = Intent(this, activityRequired as Class<*>?)
            } else {
                intent = Intent(this, HomeActivity::class.java)
                // Category extras go only to HomeActivity; the setup screens get none.
                catIdBundle?.let {
                    intent.putExtras(it)
                }
            }


            // Request code 101 with FLAG_UPDATE_CURRENT means that, for the same target activity,
            // the newest extras replace those in an earlier pending intent.
            val pendingIntent = PendingIntent.getActivity(this, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel id comes from the payload, else "102"; from Android O on, a missing
            // channel is created with high importance.
            val channelId = remoteMessage.notification?.channelId ?: "102"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val notificationChannel =
                    notificationManager.getNotificationChannel(channelId)

                if (notificationChannel == null) {
                    val chan = NotificationChannel(
                        channelId,
                        "default_channel", NotificationManager.IMPORTANCE_HIGH
                    )

                    notificationManager.createNotificationChannel(chan)
                }

            }

            val notificationBuilder =
                NotificationCompat.Builder(context, channelId)

            notificationBuilder.setContentTitle(title)
                .setAutoCancel(true)
                .setLargeIcon((getDrawable(R.drawable.ic_logo_large) as BitmapDrawable?)!!.bitmap)
            notificationBuilder.setSmallIcon(R.drawable.ic_logo_small)
            notificationBuilder.setContentText(body).setPriority(NotificationCompat.PRIORITY_HIGH)
            notificationBuilder.setContentIntent(pendingIntent)
            // Fixed id 101, so a new notification replaces an earlier one from this code that is
            // still on screen.
            notificationManager.notify(101, notificationBuilder.build())
        }


    }

    companion object {

        /**
         * Returns true only when categoryId matches an entry in JarvisState.categories and
         * subCategoryId matches one of its subcategories. A -1 or null id never matches.
         */
        @JvmStatic
        fun openCategoryScreen(context: Context, categoryId: Long?, subCategoryId: Long?): Boolean {
            if (categoryId == -1L || subCategoryId == -1L) {
                return false
            }

            var category: Category? = null
            // The first category with the id wins, then the first matching subcategory. For
            // category 3 with subcategories 7 and 8, ids (3, 8) open 8, while (3, 9) return false
            // and open nothing.
            for (parentCat in JarvisState.categories) {
                if (categoryId != null && parentCat.id == categoryId) {
                    category = parentCat
                    break
                }
            }

            var subCategory: SubCategory? = null

            category?.subcategories?.let { subCategories ->
                for (subCat in subCategories) {
                    if (subCategoryId != null && subCat.id == subCategoryId) {
                        subCategory = subCat
                        break
                    }
                }
            }

            subCategory?.run {
                HomeActivity.openSubCategory(context, this)
                return true
            }

            return false
        }
    }
}
