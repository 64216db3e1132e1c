/*
 * Hosts the Flutter UI and serves its platform channels: a text-editing dialog, ad setup and
 * native ad loading, file path lookup, and a PDF picker. configureFlutterEngine registers the
 * channels and stores the ad channel in NativeAdHolder, which the ad callbacks then use to tell
 * Dart whether to show ads. Native ads load through startNativeAdLoad, which retries after
 * failures and reloads after impressions using coroutines on adScope. Those callbacks share
 * retryScheduled and retryDelayMs. PDF picks open an external chooser whose result comes back
 * through onActivityResult and is sent to Dart on the pick_pdf channel.
 */
package com.quatevik

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.window.SplashScreenView
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.textfield.TextInputLayout
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.nativead.NativeAdHolder
import app.nativead.NativeAdPlugin
import app.nativead.TraceLogger
import app.nativead.UriPathResolver

class MainActivity : FlutterActivity() {


    /**
     * Set by the first init_ads call so MobileAds.initialize is not repeated for this activity
     * instance.
     */
    private var adsInitialized = false
    /**
     * pickPdfMethodChannel is assigned in configureFlutterEngine and read in onActivityResult, so
     * a pick result must not arrive before the engine is configured; retryScheduled allows one
     * pending retry or refresh per load attempt and is cleared by startNativeAdLoad.
     */
    lateinit var pickPdfMethodChannel: MethodChannel; var retryScheduled = false
    /**
     * Wait before the next retry after a failed load: 30 s at first, then 45 s, 60 s and so on,
     * because each retry adds 15 s; onAdLoaded resets it to 30 s.
     */
    var retryDelayMs = 30_000L
    // Runs the ad retries and refreshes on the main thread, since they rebuild the AdLoader;
    // cancelled when the activity is destroyed.
    private val adScope = CoroutineScope(Dispatchers.Main)


    /**
     * Builds and shows a dialog with an editor for the text sent from Dart, and answers with the
     * edited text on DONE or null when cancelled; calls with any other method name are ignored.
     */
    private fun showInputDialog(
        activity: MainActivity,
        methodCall: MethodCall,
        result: Result
    ) {
        if (methodCall.method == "show_input_dialog") {
            // Missing or non-String text becomes an empty string, and a missing or non-Int
            // maxLength becomes null, which turns the counter off below; text is a var so the
            // watcher can keep it current.
            var text = (methodCall.arguments as Map<*, *>)["text"] as? String ?: ""
            val maxLength: Int? = (methodCall.arguments as Map<*, *>)["maxLength"] as? Int

            val dialog = Dialog(activity.context)
            // DONE sends whatever text holds at that moment, which afterTextChanged updates on
            // every edit; dismiss does not fire the cancel listener, so Dart gets one answer.
            val onSubmit = View.OnClickListener {
                result.success(text)
                dialog.dismiss()
            }
            val onCancel = View.OnClickListener {
                dialog.cancel()
            }
            // CANCEL, back and an outside touch all cancel the dialog; Dart gets null.
            dialog.setOnCancelListener { result.success(null) }

            val mainLyt: LinearLayout = LinearLayout(dialog.context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                fitsSystemWindows = true
                // Width is the screen width less 60 px, e.g. a 1080 px screen gives 1020 px; the
                // padding and heights here are raw pixels too.
                minimumWidth = context.resources.displayMetrics.widthPixels - 60
                setPadding(15, 15, 15, 15)

                // title row
                TextView(context).run {
                    this.text = "use this better text editor"
                    gravity = Gravity.CENTER
                    addView(this)
                }


                // button row
                LinearLayout(context).run {
                    gravity = Gravity.CENTER
                    orientation = LinearLayout.HORIZONTAL
                    Button(context).run {
                        this.text = "DONE"
                        setOnClickListener(onSubmit)
                        addView(this)
                    }
                    Button(context).run {
                        this.text = "CANCEL"
                        setOnClickListener(onCancel)
                        addView(this)
                    }
                    this@apply.addView(this)
                }


                //edit text row
                ScrollView(context).run scrollView@{
                    fitsSystemWindows = true
                    TextInputLayout(context).run {
                        fitsSystemWindows = true
                        // The counter is shown only when Dart passed maxLength; without it the
                        // limit is set to Integer.MAX_VALUE.
                        isCounterEnabled = maxLength != null
                        counterMaxLength =  maxLength ?: Integer.MAX_VALUE

                        EditText(context).run {
                            gravity = Gravity.CENTER
                            minimumHeight = 155
                            setPadding(15, 15, 15, 15)
                            setText(text)
                            addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                                override fun afterTextChanged(p0: Editable?) {
                                    text = p0?.toString() ?: ""
                                }
                            })
                            addView(this)
                        }

                        // The labelled receivers this@scrollView and this@apply attach each view
                        // to its parent, because a plain addView here would add to the innermost
                        // run receiver instead.
                        this@scrollView.addView(this)
                    }

                    this@apply.addView(this)
                }
            }

            dialog.setContentView(mainLyt)
            dialog.show()

        }
    }


    /**
     * Dispatches the main channel's calls by method name, with each if checked on its own; only
     * get_file_path answers through result.
     */
    private fun onMainMethodCall(
        activity: MainActivity,
        methodCall: MethodCall,
        result: Result
    ) {
        if (methodCall.method == "init_ads") {
            NativeAdHolder.nativeAdLiveData.postValue(null)
            // MobileAds.initialize runs at most once per activity instance, but every call still
            // clears the held ad.
            if (!activity.adsInitialized) {
                MobileAds.initialize(activity)
            }
            activity.adsInitialized = true
        }

        if (methodCall.method == "loadNativeAds") {
            // The call's argument is the ad unit id, passed straight to the loader.
            methodCall.arguments<String>().apply {
                activity.loadNativeAds(this)
            }
        }

        if (methodCall.method == "get_file_path") {
            try {
                // The argument is a URI string: a resolved path is returned, a null path gives
                // error code "null", and any exception gives code "error" with its message.
                UriPathResolver.getPath(activity.context, methodCall.arguments<String>().toUri())?.let {
                    result.success(it)
                } ?: result.error("null", "error", null)
            } catch (e: Exception) {
                result.error("error", e.message, null)
            }
        }

        if (methodCall.method == "pick_multiple_images") {}

    }

    private fun onPickPdfCall(
        activity: MainActivity,
        methodCall: MethodCall,
        result: Result
    ) {
        // Opens a chooser for one or more PDF documents; request code 3535 is matched in
        // onActivityResult, which sends the picks back on this channel rather than through result.
        if (methodCall.method == "pick") {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/pdf"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            activity.startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 3535)
        }
    }


    private fun loadNativeAds(adUnitId: String) {
        startNativeAdLoad(this, adUnitId)
    }

    /**
     * Builds a new AdLoader for every attempt; clearing retryScheduled first lets this attempt's
     * callbacks schedule one new retry or refresh, and calls made from adScope coroutines run on
     * the main thread.
     */
    private fun startNativeAdLoad(activity: MainActivity, adUnitId: String) {
        activity.retryScheduled = false
        AdLoader.Builder(activity, adUnitId)
            .forNativeAd { nativeAd: NativeAd ->
              onNativeAdLoaded(nativeAd)
            }
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    TraceLogger.logEvent("onAdClicked")
                    // A click drops the held ad and notifies Dart; with no ad held, a pending
                    // impression refresh skips its reload.
                    NativeAdHolder.nativeAdLiveData.postValue(null)
                    NativeAdHolder.channel.invokeMethod("onAdClicked", null)
                }
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    TraceLogger.logEvent("onAdFailedToLoad")
                    // Dart is told to hide ads only when no ad is held, so an earlier ad stays
                    // visible through failed refreshes.
                    if ( NativeAdHolder.nativeAdLiveData.value == null) {
                        NativeAdHolder.channel.invokeMethod("showAds", false)
                    }
                    // Retry once per load attempt, waiting longer after every failure
                    if (!activity.retryScheduled) {
                        activity.retryScheduled = true
                        adScope.launch {
                            delay(activity.retryDelayMs)
                            // The delay grows after it has been used, so the first retry waits 30
                            // s and the next 45 s unless a load succeeds in between.
                            activity.retryDelayMs += 15_000
                            startNativeAdLoad(activity, adUnitId)
                        }
                    }
                }
                override fun onAdImpression() {
                    super.onAdImpression()
                    TraceLogger.logEvent("onAdImpression")
                    // Load a fresh ad some time after the current one was shown
                    if (!activity.retryScheduled) {
                        activity.retryScheduled = true
                        adScope.launch {
                            delay(10_000)
                            // Reloads only while an ad is still held; a click during the 10 s wait
                            // clears it and stops this refresh.
                            if (NativeAdHolder.nativeAdLiveData.value != null) {
                                startNativeAdLoad(activity, adUnitId)
                            }
                        }
                    }
                }
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    TraceLogger.logEvent("onAdLoaded")
                    // A successful load resets the failure backoff to its starting 30 s.
                    activity.retryDelayMs = 30_000L
                    NativeAdHolder.channel.invokeMethod("showAds", true)
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Destroys the previously held ad before replacing it, so only the newest native ad stays
     * alive.
     */
    private fun onNativeAdLoaded(nativeAd: NativeAd) {
        NativeAdHolder.nativeAdLiveData.value?.destroy()
        NativeAdHolder.nativeAdLiveData.postValue(nativeAd)
    }

    private fun removeSplashScreen(splashScreenView: SplashScreenView) {
        // Remove the splash screen view as soon as its exit animation is requested
        splashScreenView.remove()
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        super.cleanUpFlutterEngine(flutterEngine)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // The ad listener callbacks send showAds and onAdClicked through this channel, so it must
        // be set before any ad load is started.
        NativeAdHolder.channel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger, "com.mohammed.adam/ZFlutterAdmobNativeAd"
        )

        flutterEngine.plugins.add(NativeAdPlugin)

        // Each handler passes this activity to a dispatch helper; the channel names must match the
        // ones used on the Dart side.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.quatevik/XTextFieldWithDialog")
            .setMethodCallHandler { methodCall, result ->
                showInputDialog(this@MainActivity, methodCall, result)
            }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.quatevik/mainChannel")
            .setMethodCallHandler { methodCall, result ->
            onMainMethodCall(this@MainActivity, methodCall, result)
        }

        pickPdfMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.quatevik/pick_pdf")
        pickPdfMethodChannel.setMethodCallHandler { methodCall, result ->
            onPickPdfCall(this@MainActivity, methodCall, result)
        }

    }


    /**
     * Collects the picked PDF URIs: a single data URI is used in place of clipData, and any "uris"
     * extra is appended. When the intent is null, Dart still receives an empty list on "lst".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == RESULT_OK && requestCode == 3535) {
            val uris = mutableListOf<Uri>()
            if(intent != null) {
                if (intent.data != null) { uris.add(intent.data!!) }
                else if (intent.clipData != null) { intent.clipData!!.run { for (i in 0 until itemCount) uris.add(intent.clipData!!.getItemAt(i).uri) } }
                if (intent.hasExtra("uris")) intent.getParcelableArrayListExtra<Uri>("uris")?.toList()?.let { uris.addAll(it) }
            }
            pickPdfMethodChannel.invokeMethod("lst", uris.map { it.toString() })
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Lays content out edge to edge and, from Android 12 (API 31) on, removes the splash view
        // as soon as its exit is requested, both before the activity is created.
        WindowCompat.setDecorFitsSystemWindows(this.window, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.splashScreen.setOnExitAnimationListener { splashScreenView ->


                removeSplashScreen(splashScreenView)



            }
        }


        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Cancelling first stops pending retry and refresh coroutines from starting ad loads for a
        // destroyed activity.
        adScope.cancel()
        super.onDestroy()
    }
}
