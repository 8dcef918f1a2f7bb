package com.velmebex.backyard.permission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.velmebex.core.fragment.ExpressFragment

abstract class BasePermissionExtendFragment : ExpressFragment() {

    /**
     * Callbacks from the latest checkPermission call. Both launchers read them, so each new call
     * replaces the earlier ones.
     */
    private var mGrantedCallback: (() -> Unit)? = null

    private var mDeniedCallback: (() -> Unit)? = null

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog. Save the return value, an instance of
    // ActivityResultLauncher, as an instance variable.
    val mRequestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // A null callback falls back to a short toast.
                if (mGrantedCallback != null) mGrantedCallback?.invoke() else Toast.makeText(
                    requireContext(),
                    "granted",
                    Toast.LENGTH_SHORT
                ).show()
                // Permission is granted. Continue the action or workflow in your
                // app.
            } else {
                // Without a denied callback, the confirm button opens this app's settings page.
                if (mDeniedCallback != null) mDeniedCallback?.invoke() else {
                    Toast.makeText(requireContext(), "denied", Toast.LENGTH_SHORT).show()
                    AlertDialog.Builder(requireContext())
                        .setTitle("why need it \uff0c please go to setting and open it")
                        .setPositiveButton("confirm") { _, _ ->
                            toSelfSetting(requireContext())
                        }
                        .create()
                        .show()
                }
            }

        }

    fun checkPermission(
        permission: String,
        grantedCallback: (() -> Unit)? = null,
        rationaleCallback: (() -> Unit)? = null,
        deniedCallback: (() -> Unit)? = null
    ) {
        // Stored before checking so the launcher result reaches these callbacks. The rationale
        // callback is not stored and can only run inside this call.
        mGrantedCallback = grantedCallback
        mDeniedCallback = deniedCallback
        val selfPermission = ContextCompat.checkSelfPermission(
            requireContext(),
            permission
        )
        // Branch order matters. The rationale is checked only when the permission is not granted,
        // and a direct request is made only when no rationale is due.
        when {
            selfPermission == PackageManager.PERMISSION_GRANTED -> {
                // You can use the API that requires the permission.
                if (mGrantedCallback != null) mGrantedCallback?.invoke()
                else Toast.makeText(requireContext(), "granted", Toast.LENGTH_SHORT).show()
            }
            ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(), permission
            ) -> {
                // In an educational UI, explain to the user why your app requires this
                // permission for a specific feature to behave as expected. In this UI,
                // include a "cancel" or "no thanks" button that allows the user to
                // continue using your app without granting the permission.
                if (rationaleCallback != null) rationaleCallback.invoke() else {
                    // Confirm requests the permission. Cancel does nothing, and no callback runs.
                    AlertDialog.Builder(requireContext())
                        .setTitle("why need it ")
                        .setNegativeButton("cancel") { _, _ ->

                        }
                        .setPositiveButton("confirm") { _, _ ->
                            mRequestPermissionLauncher.launch(permission)
                        }
                        .create()
                        .show()
                }
            }
            selfPermission == PackageManager.PERMISSION_DENIED -> {
                /** 3、申请权限 */
                // You can directly ask for the permission.
                // The registered ActivityResultCallback gets the result of this request.
                mRequestPermissionLauncher.launch(permission)
            }
        }
    }


    protected val mRequestMultiplePermissionLauncher=
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            results?:return@registerForActivityResult
            // A registered granted callback runs at most once, and only when every entry is
            // granted. Granted entries are skipped while any value is false. For example, {A=true,
            // B=false} with both callbacks skips A and calls the denied callback for B.
            val itr = results.iterator()
            while (itr.hasNext()){
                val entry = itr.next()
                if (entry.value) {
                    // Without a granted callback, every granted entry shows its own toast.
                    if (mGrantedCallback != null) {
                        if (results.containsValue(false)) continue
                        mGrantedCallback?.invoke()
                        // a registered callback ends the handling of the whole result
                        return@registerForActivityResult
                    } else Toast.makeText(
                        requireContext(),
                        "granted",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Permission is granted. Continue the action or workflow in your
                    // app.
                } else {
                    // With a denied callback, the first denied entry ends handling. Without one,
                    // each denied entry shows its own toast and settings dialog.
                    if (mDeniedCallback != null) {
                        mDeniedCallback?.invoke()
                        return@registerForActivityResult
                    } else {
                        Toast.makeText(requireContext(), "denied", Toast.LENGTH_SHORT).show()
                        AlertDialog.Builder(requireContext())
                            .setTitle("why need it \uff0c please go to setting and open it")
                            .setPositiveButton("confirm") { _, _ ->
                                toSelfSetting(requireContext())
                            }
                            .create()
                            .show()
                    }
                }
            }
        }

    protected fun checkMultiplePermission(
        permissions: Array<String>,
        grantedCallback: Array<() -> Unit>,
        rationaleCallback: Array<() -> Unit>,
        deniedCallback: Array<() -> Unit>
    ) {

    }

    fun toSelfSetting(context: Context) {
        val intent = Intent().apply {
            // NEW_TASK lets this start from a non-Activity context. The package URI targets this
            // app's details page.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    }

}
