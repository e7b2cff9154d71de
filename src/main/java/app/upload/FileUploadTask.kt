/*
 * Reads a file into memory on a background thread, then on the main thread PUTs the bytes as
 * image/jpeg. The listener must be an UploadRequest: its url is the target and its callBack is
 * handed to HttpClient.client.enqueue. If the read fails or yields no bytes, nothing is sent, and
 * the callBack gets failure code 0 with errorMsg.
 */
package app.upload

import android.os.AsyncTask
import android.util.Log
import com.urlhttp.Request
import com.urlhttp.RequestBody
import java.io.File
import java.io.FileInputStream
import net.jalvovia.client.HttpClient
import net.jalvovia.client.UploadRequest

class FileUploadTask(@JvmField var mListener: UploadListener?) :
    AsyncTask<File, Int, ByteArray?>() {

    @JvmField
    var errorMsg: String = "读取文件出错！"

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * Only the first file is read. One read call fills a buffer sized from the file length, and
     * any exception leaves the result null.
     */
    override fun doInBackground(vararg files: File?): ByteArray? {
        var byteArray: ByteArray? = null
        try {
            val f = files[0]!!
            val inStream = FileInputStream(f)
            byteArray = ByteArray(f.length().toInt())
            inStream.read(byteArray)
            inStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return byteArray
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)

    }

    override fun onPostExecute(result: ByteArray?) {
        super.onPostExecute(result)
        // With no listener, nothing is uploaded and no callback runs, even when bytes were read.
        if (mListener == null) {
            return
        }
        // A null or empty read is logged and reaches the callBack as code 0; nothing is sent.
        if (result == null || result.isEmpty()) {
            mListener?.let {
                it as UploadRequest
                Log.e("SDKCloudPhone", errorMsg)
                it.callBack?.onFailure(0, errorMsg, null)
            }
        } else {
            mListener?.let {
                val body: RequestBody = RequestBody.Builder()
                    .contentType("image/jpeg")
                    .addParameter(result)
                    .build()
                val request: Request = Request.Builder()
                    .url((it as UploadRequest).url)
                    .removeHeader("device")
                    .put(body)
                    .build()
                HttpClient.client.enqueue(request, it.callBack)
            }
        }
    }

    override fun onCancelled() {
        super.onCancelled()
    }

    interface UploadListener
}
