package com.velmebex.express.web

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.os.bundleOf
import com.velmebex.BackYardShellActivity
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.extension.FlashEvent
import com.velmebex.backyard.extension.LiveDataBus
import com.velmebex.backyard.mine.UserInfoFragment
import com.velmebex.backyard.passconfirm.PasswordConfirmFragment
import com.velmebex.core.image.PictureHelper
import com.velmebex.express.utils.BundleUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WebLinkTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /** A link the page's user follows: the web view asks its client first. */
    private fun FlashWebActivity.follow(url: String) =
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(webView, url))

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call sees the next
     * started activity, or null.
     */
    private fun FlashWebActivity.next() = shadowOf(this).nextStartedActivity

    @Test
    fun httpLinksStayInTheViewAndDocumentsOpenANewPage() {
        val activity = openPage { putExtra(FlashWebActivity.WEB_PARAM_TITLETEXT, "Rules") }
        activity.follow(webHost() + "#/leave")
        assertEquals(webHost() + "#/leave", activity.page.lastLoadedUrl)
        // A link on the web host loads in place and starts nothing.
        assertNull(activity.next())

        // A .pdf link opens a new page instead of loading in this one.
        activity.follow(webHost() + "files/rules.pdf")
        val document = activity.next()
        assertEquals(FlashWebActivity::class.java.name, document.component!!.className)
        assertEquals(webHost() + "files/rules.pdf", document.getStringExtra(FlashWebActivity.WEB_PARAM_URL))
        // The new page carries this page's title along.
        assertEquals("Rules", document.getStringExtra(FlashWebActivity.WEB_PARAM_TITLETEXT))
        // This page stays on the link it had loaded before.
        assertEquals(webHost() + "#/leave", activity.page.lastLoadedUrl)
    }

    @Test
    fun overrideInNewPageOpensEachLinkInANewPage() {
        val activity = openPage { putExtra(FlashWebActivity.WEB_PARAM_OVERRIDEINNEWPAGE, true) }
        activity.follow(webHost() + "#/leave")
        val next = activity.next()
        assertEquals(FlashWebActivity::class.java.name, next.component!!.className)
        assertEquals(webHost() + "#/leave", next.getStringExtra(FlashWebActivity.WEB_PARAM_URL))
        // With the extra set, the current page never loads the followed link.
        assertEquals(webHost(), activity.page.lastLoadedUrl)
    }

    @Test
    fun appSchemeLinksGoToTheSchemeHandling() {
        val activity = openPage()
        // The target is encoded, so its "#" and "/" stay inside the url parameter.
        activity.follow("flashbackyard://fe/html?url=" + Uri.encode(webHost() + "#/study"))
        activity.next().let {
            assertEquals(FlashWebActivity::class.java.name, it.component!!.className)
            assertEquals(webHost() + "#/study", it.getStringExtra(FlashWebActivity.WEB_PARAM_URL))
        }
        activity.follow("flashbackyard://fe/page?path=myinfo")
        activity.next().let {
            assertEquals(BackYardShellActivity::class.java.name, it.component!!.className)
            assertEquals(UserInfoFragment::class.java.canonicalName, it.getStringExtra("fragment_class_name"))
        }
        activity.follow("flashbackyard://fe/electronicContract")
        activity.next().let {
            assertEquals(PasswordConfirmFragment::class.java.canonicalName, it.getStringExtra("fragment_class_name"))
            assertEquals("#/electronic-contract", it.getBundleExtra("params")!!.getString(PasswordConfirmFragment.KEY_JUMP_URL))
        }
        activity.follow("flashbackyard://fe/approvalBadgeUpdate?count=3")
        // Let the main looper run, so the event is in the bus before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals(FlashEvent(FlashEvent.TYPE_APPROVAL_BADGE, "3"), LiveDataBus.getInstance().value!!.peekContent())
        // Schemes the app does not own go to the system as ACTION_VIEW.
        activity.follow("tel:021234567")
        activity.next().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("tel:021234567", it.dataString)
        }
        // None of the scheme links loaded in the page itself.
        assertEquals(webHost(), activity.page.lastLoadedUrl)
    }

    @Test
    fun aSchemeBundleWithANullValueIsWrittenWithoutIt() {
        // A null value is dropped, not written as "null".
        assertEquals("path=myinfo", BundleUtil.serializeBundle(bundleOf("path" to "myinfo", "title" to null)))
    }

    @Test
    fun sslErrorAsksWhetherToGoOn() {
        val activity = openPage()
        val answers = mutableListOf<String>()
        val handler = object : SslErrorHandler() {
            override fun proceed() { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        // Round 0 clicks positive and round 1 negative, and the list checks they map to proceed
        // and cancel, in that order.
        repeat(2) { answer ->
            activity.page.webViewClient.onReceivedSslError(activity.webView, handler, null)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(activity.getString(R.string.notification_error_ssl_cert_invalid), shadowOf(dialog).message)
            dialog.getButton(if (answer == 0) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("proceed", "cancel"), answers)
    }

    /**
     * Bare chooser params: the tests vary only the accepted types.
     */
    private class Chooser(private vararg val types: String) : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf(*types)
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        /**
         * types.first() throws on an empty list, so every Chooser needs at least one type.
         */
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType(types.first())
    }

    /** What the file input of the page receives. */
    private class Input : ValueCallback<Array<Uri>> {
        /**
         * Starts as an empty list, not null, so a null later shows the callback was answered with
         * null.
         */
        var files: List<Uri>? = listOf()
        override fun onReceiveValue(value: Array<Uri>?) { files = value?.toList() }
    }

    private fun FlashWebActivity.choose(vararg types: String) =
        Input().also { page.webChromeClient.onShowFileChooser(webView, it, Chooser(*types)) }

    /** The screen the page's chooser started answers with [data]. */
    private fun FlashWebActivity.answer(resultCode: Int, data: Intent?): Intent {
        // The started intent is taken off the queue, and the result is fed back to the activity
        // for that same intent.
        val started = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(started, resultCode, data)
        return started
    }

    @Test
    fun fileInputsGetAnImageFromTheAlbumOrAnyFileFromTheSystemChooser() {
        val activity = openPage()
        val picture = Uri.parse("content://media/external/images/media/7")
        val image = activity.choose("image/*")
        // Item 1 of the dialog leads to the album, which the ACTION_PICK check below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(Intent.ACTION_PICK, activity.answer(Activity.RESULT_OK, Intent().setData(picture)).action)
        assertEquals(listOf(picture), image.files)

        val dismissed = activity.choose("image/*")
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        ShadowLooper.idleMainLooper()
        // Dismissing the dialog still answers the page's input, with null.
        assertNull(dismissed.files)

        val document = Uri.parse("content://downloads/public/3")
        val file = activity.choose("application/pdf")
        // A non-image type skips the dialog and goes straight to the system chooser.
        assertEquals(Intent.ACTION_GET_CONTENT, activity.answer(Activity.RESULT_OK, Intent().setData(document)).action)
        assertEquals(listOf(document), file.files)
    }

    @Test
    fun aPageAskingForTheCameraOnlyGetsThePhotoTaken() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric resolves no camera by default, so one is registered for the capture intent.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" }
        })
        val activity = openPage()
        // The page sets camera type 1 first; an image input then opens the camera directly.
        fromPage { activity.bridge.fle_cameraType(1) }
        val photo = activity.choose("image/*")
        // The camera answers with no data, and the page gets the file made for the photo.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, activity.answer(Activity.RESULT_OK, null).action)
        assertEquals(listOf(Uri.fromFile(java.io.File(PictureHelper.currentPhotoPath!!))), photo.files)
    }
}
