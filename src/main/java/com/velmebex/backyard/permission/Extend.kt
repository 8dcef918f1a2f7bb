package com.velmebex.backyard.permission

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.velmebex.backyard.attendance.R
import com.velmebex.backyard.extension.toSelfSetting
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.alert

inline fun SupportFragment.requestPermission(
    crossinline block: (Boolean) -> Unit
): ActivityResultLauncher<String> = registerForActivityResult(
    ActivityResultContracts.RequestPermission(),
    { isAllow -> block.invoke(isAllow) }
)

/**
 * 拍照
 */
inline fun SupportFragment.requestTakePhotoCustom(
    crossinline block: (pair: Pair<Boolean, Uri?>) -> Unit
): ActivityResultLauncher<Uri?> = registerForActivityResult(
    TakePhotoContract(),
    { result -> block.invoke(result) }
)

inline fun SupportFragment.requestForResult(
    crossinline block: (result: ActivityResult) -> Unit
): ActivityResultLauncher<Intent> = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult(),
    { result -> block.invoke(result) }
)

fun BasePermissionExtendFragment.cameraPermissionHandle(
    albumPermission: Boolean = true,
    granted: (() -> Unit)? = null
) {
    val permission = "android.permission.CAMERA"
    checkPermission(
        permission = permission,
        grantedCallback = {
            if (albumPermission) {
                storagePermissionHandle(granted)
            } else {
                granted?.invoke()
            }
        },
        rationaleCallback = {
            requireActivity().alert(
                message = getString(R.string.needCameraPermission),
                title = resources.getString(R.string.warning)
            ) {
                positiveButton(getString(R.string.confirm)) {
                    mRequestPermissionLauncher.launch(permission)
                }
            }.show()
        },
        deniedCallback = {
            requireActivity().alert(
                message = getString(R.string.startCameraPermissionHint),
                title = resources.getString(R.string.warning)
            ) {
                positiveButton(getString(R.string.confirm)) {
                    requireContext().toSelfSetting()
                }
            }.show()
        }
    )
}

fun BasePermissionExtendFragment.storagePermissionHandle(
    granted: (() -> Unit)? = null
) {
    val permission = "android.permission.WRITE_EXTERNAL_STORAGE"
    checkPermission(
        permission = permission,
        grantedCallback = {
            granted?.invoke()
        },
        rationaleCallback = {
            requireActivity().alert(
                message = getString(R.string.reject_tip),
                title = resources.getString(R.string.warning)
            ) {
                positiveButton(getString(R.string.confirm)) {
                    mRequestPermissionLauncher.launch(permission)
                }
            }.show()
        },
        deniedCallback = {
            requireActivity().alert(
                message = getString(R.string.reject_tip),
                title = resources.getString(R.string.warning)
            ) {
                positiveButton(getString(R.string.confirm)) {
                    requireContext().toSelfSetting()
                }
            }.show()
        }
    )
}
