/*
 * Exercises UtilCommon's static helpers against Robolectric's application, a JUnit temporary
 * folder, and shadows for broadcasts, the environment and the storage manager. File copies are
 * checked for their bytes and for leaving no destination behind when they fail. URI lookups for
 * content URIs go through a registered DocumentProvider, file URIs are read directly, and other
 * schemes give null. The storage tests add volumes to the shadow StorageManager or mark
 * directories removable. The remaining tests cover charset detection, dp conversion at xhdpi,
 * formatting of a local Calendar time, and attribute lookups through MainActivity's theme.
 */
package com.jallevio.garakuta.commonlib

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.TypedValue
import com.jallevio.garakuta.calculator.MainActivity
import com.jallevio.garakuta.calculator.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import java.util.Calendar

/** Jobs 10-14: UtilCommon's file, URI, storage, encoding, conversion and theme helpers. */
@RunWith(RobolectricTestRunner::class)
class UtilCommonTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()

    /** A document provider that answers each asked column from [columns]. */
    class DocumentProvider : ContentProvider() {
        override fun onCreate() = true
        // Builds a one-row cursor with only the asked columns, in projection order. A column not
        // in columns yields null, and a null projection throws.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                           selectionArgs: Array<String>?, sortOrder: String?) =
            MatrixCursor(projection).apply { addRow(projection!!.map { columns[it] }) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

        companion object {
            /**
             * DATA holds a full path and DISPLAY_NAME only the name, so each lookup shows which
             * column it read.
             */
            val columns = mapOf(
                MediaStore.MediaColumns.DATA to "/storage/docs/report.txt",
                OpenableColumns.DISPLAY_NAME to "report.txt")
        }
    }

    @Test
    fun copyFileToAppDirCopiesAndFailsWithoutAFile() {
        // The 10000 bytes cycle through all byte values, so a dropped or reordered chunk changes
        // the comparison.
        val source = folder.newFile("source.bin").apply { writeBytes(ByteArray(10000) { it.toByte() }) }
        // The destination name starts with a slash and still lands directly in filesDir as
        // copy.bin.
        assertTrue(UtilCommon.CopyFileToAppDir(context, Uri.fromFile(source), "/copy.bin"))
        assertArrayEquals(source.readBytes(), File(context.filesDir, "copy.bin").readBytes())

        val missing = Uri.fromFile(File(folder.root, "missing.bin"))
        // A missing source returns false and creates no file.
        assertFalse(UtilCommon.CopyFileToAppDir(context, missing, "/missing.bin"))
        assertFalse(File(context.filesDir, "missing.bin").exists())
    }

    @Test
    fun fileCopyCopiesAndLeavesNothingOnFailure() {
        val source = folder.newFile("source.txt").apply { writeText("some text") }
        val dest = File(folder.root, "dest.txt")
        assertTrue(UtilCommon.FileCopy(source, dest))
        assertEquals("some text", dest.readText())

        val noDir = File(folder.root, "no/dir/dest.txt")
        // A destination in a folder that does not exist makes the copy fail.
        assertFalse(UtilCommon.FileCopy(source, noDir))
        // Copying a missing source over the dest.txt written above returns false, and afterwards
        // no dest.txt exists.
        assertFalse(UtilCommon.FileCopy(File(folder.root, "missing.txt"), dest))
        assertFalse(dest.exists())
    }

    @Test
    fun extensionAndNameSplitAtTheLastDot() {
        assertEquals("gz", UtilCommon.getFileExtension("a.tar.gz"))
        // With no dot, the whole name comes back as the extension. A trailing dot gives an empty
        // extension.
        assertEquals("README", UtilCommon.getFileExtension("README"))
        assertEquals("", UtilCommon.getFileExtension("name."))
        assertNull(UtilCommon.getFileExtension(null))
        assertEquals("a.tar", UtilCommon.getNameWithoutExtension("a.tar.gz"))
        assertEquals("README", UtilCommon.getNameWithoutExtension("README"))
        // The File overload splits only the file name, so the dot in the folder name is ignored.
        assertEquals("photo", UtilCommon.getNameWithoutExtension(File("/dir.d/photo.jpg")))
    }

    @Test
    fun fileAndNameFromUri() {
        Robolectric.setupContentProvider(DocumentProvider::class.java, "documents")
        val document = Uri.parse("content://documents/item/7")
        // For this URI, the file comes from the DATA column and the name from DISPLAY_NAME.
        assertEquals(File("/storage/docs/report.txt"), UtilCommon.getFileFromUri(context, document))
        assertEquals("report.txt", UtilCommon.getFileNameFromUri(context, document))

        // A URI whose path starts with "file" maps the rest of the path under external storage,
        // here docs/a.txt.
        val underStorage = Uri.parse("content://documents/file/docs/a.txt")
        assertEquals(File(Environment.getExternalStorageDirectory(), "docs/a.txt"),
            UtilCommon.getFileFromUri(context, underStorage))

        val file = Uri.parse("file:///data/notes/b.txt")
        assertEquals(File("/data/notes/b.txt"), UtilCommon.getFileFromUri(context, file))
        assertEquals("b.txt", UtilCommon.getFileNameFromUri(context, file))

        // An https URI gives null for both lookups, as does a null URI for the name.
        val web = Uri.parse("https://localhost/c.txt")
        assertNull(UtilCommon.getFileFromUri(context, web))
        assertNull(UtilCommon.getFileNameFromUri(context, web))
        assertNull(UtilCommon.getFileNameFromUri(context, null))
    }

    @Test
    fun registFileToMediaStoreAsksTheScanner() {
        val file = File("/sdcard/pic.png")
        UtilCommon.RegistFileToMediaStore(context, file)
        // The shadow records every broadcast sent. The last one must be the scan request carrying
        // the file's URI as its data.
        val intent = shadowOf(context).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, intent.action)
        assertEquals(Uri.fromFile(file), intent.data)
    }

    @Test
    fun lollipopListKeepsRemovableFilesDirs() {
        // By default no external files dir is removable, so the list is empty.
        assertEquals(emptyList<String>(), UtilCommon.getSdCardFilesDirPathListForLollipop(context))

        val filesDir = context.getExternalFilesDirs(null)[0]
        // Marking the first external files dir removable makes its path the list's only entry.
        ShadowEnvironment.setExternalStorageRemovable(filesDir, true)
        assertEquals(listOf(filesDir.absolutePath), UtilCommon.getSdCardFilesDirPathListForLollipop(context))
    }

    @Test
    fun volumeListKeepsRemovableMountedVolumesOnce() {
        val storage = shadowOf(context.getSystemService(StorageManager::class.java))
        fun volume(path: String, removable: Boolean) = StorageVolumeBuilder(
            path, File(path), path, Process.myUserHandle(), Environment.MEDIA_MOUNTED)
            .setIsRemovable(removable).build()
        // /proc is a mount point on any Linux machine; /no-such-card is on none.
        storage.addStorageVolume(volume("/proc", true))
        // The same removable volume added twice must appear only once.
        storage.addStorageVolume(volume("/proc", true))
        // A volume that is not removable is left out.
        storage.addStorageVolume(volume("/", false))
        // A removable volume whose path is no mount point is left out.
        storage.addStorageVolume(volume("/no-such-card", true))

        // The entry is the volume path with the app's Android/data files folder appended.
        assertEquals(listOf("/proc/Android/data/${context.packageName}/files"),
            UtilCommon.getSdCardFilesDirPathList(context))
    }

    @Test
    fun characterCodeIsTheFirstThatDecodes() {
        val text = "計算の履歴です。"
        // Each file holds the same text encoded in one charset, and the detector must report that
        // charset under the name used here.
        for (charset in listOf("UTF-8", "Shift_JIS", "UTF-16")) {
            val file = folder.newFile(charset).apply { writeBytes(text.toByteArray(charset(charset))) }
            assertEquals(charset, UtilCommon.detectCharacterCode(file.path))
        }
        // An empty file gives an empty name.
        assertEquals("", UtilCommon.detectCharacterCode(folder.newFile("empty").path))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun conversions() {
        // xhdpi has a density of 2.0, so 10 dp is 20 px. The expected 20.5 shows that dp2px adds
        // 0.5 to the result and keeps the fraction.
        assertEquals(20.5f, UtilCommon.dp2px(10, context), 0f)

        // Calendar.MARCH is zero-based but formats as 03. set() keeps the current seconds, which
        // the minute-level formats do not show.
        val time = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 7, 9) }.timeInMillis
        assertEquals("2024/03/05 07:09", UtilCommon.convertLongToYyyymmddhhmm(time))
        assertEquals("07:09", UtilCommon.convertLongToHhmm(time))
    }

    @Test
    fun themeLookupsReadTheAppTheme() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity's theme maps colorPrimary to R.color.blue. getThemeColor resolves that to
        // the colour value, and getTypeValue keeps the resource id.
        assertEquals(context.getColor(R.color.blue), UtilCommon.getThemeColor(activity, R.attr.colorPrimary))
        val value: TypedValue = UtilCommon.getTypeValue(activity, R.attr.colorPrimary)
        assertEquals(R.color.blue, value.resourceId)
    }
}
