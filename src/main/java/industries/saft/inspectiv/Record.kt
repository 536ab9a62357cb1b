package industries.saft.inspectiv

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Record: Class to store the information of a Record (GPS+Image) for uploading
 * it to the server.
 *
 * Has methods to:
 * - read a previously saved record (if any) from app memory
 * - reset the record to default properties
 * - read/load the entire list of pending records from the server API
 * - upload the TEXT information of a record to the server
 * - upload the IMAGE information of a record to the server
 */

object Record {
    /**
     * Record is a singleton object, so these fields are one process-wide record shared by every
     * screen that reads or writes it.
     */
    private var lat = ""
    private var long = ""
    /**
     * Starts at EMPTY_ID (-1), the same default readRecord and resetRecord use, while id starts at
     * 0.
     */
    private var sent: Int = EMPTY_ID
    private var id = 0 // ID corresponding to the Record of an activity the user has
    private var file = ""
    const val EMPTY_ID = -1

    private var needsAttention = false
    private var uploaded = 0
    private var comments = ""

    // User info used to authenticate the requests
    private val auth = Auth

    fun getLat(): String { return this.lat }
    fun setLat(n_lat: String) { this.lat = n_lat }
    fun getLong(): String { return this.long }
    fun setLong(n_long: String) { this.long = n_long }
    fun getFile(): String { return this.file }
    fun setFile(n_file: String) { this.file = n_file }
    fun getSent(): Int { return this.sent }
    fun setSent(sent_new: Int) { this.sent = sent_new }
    fun getId(): Int { return this.id }
    fun setId(id_new: Int) { this.id = id_new }
    fun getUploaded(): Int { return this.uploaded }
    fun setUploaded(uploaded_u: Int) { this.uploaded = uploaded_u }
    fun getComments(): String { return this.comments }
    fun setComments(comments_n: String) { this.comments = comments_n}
    fun getNeedsAttention(): Boolean { return this.needsAttention }
    fun setNeedsAttention(nn: Boolean) {this.needsAttention = nn}
    fun getAuth(): Auth { return this.auth}

    data class RecordItem(var id: Int, val content: String, var details: String) {
        override fun toString(): String = content
    }

    /**
     * Backs the pending-records RecyclerView. loadPendingRecords builds the new list on the OkHttp
     * callback thread, then swaps it in and notifies the adapter on the UI thread.
     */
    val ITEMS: MutableList<RecordItem> = ArrayList()

    // LOAD RECORDS (FROM API) AND ADD TO RECYCLERVIEW ////////////////////////////////////////////////////// LOAD RECORDS

    fun loadPendingRecords(cntx: Context, view: RecyclerView) {
        // The base URL comes from the manifest meta-data "inspectiv_api_url". If the key is
        // missing, the `!!` throws here before any request is sent.
        val c: ApplicationInfo = cntx.packageManager.getApplicationInfo(cntx.packageName, PackageManager.GET_META_DATA)
        val api_url: String = c.metaData.getString("inspectiv_api_url")!!

        val request = Request.Builder()
            .addHeader("Auth-Token", auth.token)
            .url("$api_url/records/pending")
            .build()

        OkHttpClient().newCall(request).enqueue(object : Callback {
            // On a network failure the error is only printed, and ITEMS keeps whatever it held
            // before.
            override fun onFailure(call: Call, e: IOException) { e.printStackTrace() }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) {
                        // On an HTTP error status the list is replaced by a single placeholder
                        // with id -1, so the screen shows "no activities" rather than stale rows.
                        (cntx as Activity).runOnUiThread {
                            ITEMS.clear()
                            ITEMS.add(RecordItem(EMPTY_ID, "No hay actividades", "Tu usuario no tiene actividades programadas para hoy."))
                            view.adapter!!.notifyDataSetChanged()
                            Toast.makeText(cntx, "Ocurrió un error en la conexión", Toast.LENGTH_LONG).show()
                        }
                        return
                    }

                    try {
                        // Reads the response text from http request
                        val res = response.body!!.string()

                        // response is a json, the records are in its "data" array
                        val json_res = JSONObject(res).getJSONArray("data")

                        val items = ArrayList<RecordItem>()

                        //If the length is 0, its because the user has no records programmed
                        if (json_res.length() == 0) {
                            items.add(RecordItem(EMPTY_ID, "No hay actividades", "Tu usuario no tiene actividades programadas para hoy."))
                        }
                        for (i in 0 until json_res.length()) {
                            val item = json_res.getJSONObject(i)
                            val name = item.getString("activity_name")
                            val desc = item.getString("activity_desc")
                            // record_id is read as a string and converted with toInt(). A
                            // non-numeric value throws, and the catch below only logs it, so ITEMS
                            // and the adapter keep the previous rows.
                            val id = item.getString("record_id")

                            items.add(RecordItem(id.toInt(), name, desc))
                        }

                        // The view and the list that it reads can only be modified from the UI thread
                        (cntx as Activity).runOnUiThread {
                            ITEMS.clear()
                            ITEMS.addAll(items)
                            view.adapter!!.notifyDataSetChanged()
                        }

                    } catch (err: Exception) {
                        err.printStackTrace()
                    }
                }
            }
        })
    }


    // RECORD INFORMATION ON LOCAL STORAGE //////////////////////////////////////////////////////////////////// STORE RECORD

    // Reads saved record from memory
    fun readRecord(cntx: Context) {
        val shared = cntx.getSharedPreferences("records", Context.MODE_PRIVATE)

        // Each missing key falls back to a default: "" for strings, EMPTY_ID for sent, 0 for id
        // and uploaded, false for needs-attention.
        this.lat = shared.getString("gps-lat", "")!!
        this.long = shared.getString("gps-long", "")!!
        this.file = shared.getString("image-uri", "")!!
        this.sent = shared.getInt("sent", EMPTY_ID)
        this.id = shared.getInt("id", 0)
        this.uploaded = shared.getInt("uploaded", 0)
        this.needsAttention = shared.getBoolean("needs-attention", false)
        this.comments = shared.getString("comments", "")!!
    }

    // Resets record value
    fun resetRecord(cntx: Context) {
        val shared = cntx.getSharedPreferences("records", Context.MODE_PRIVATE)

        // Only sent and uploaded are reset. Location, file, comments and id stay stored.
        shared.edit().apply {
            putInt("sent", EMPTY_ID)
            putInt("uploaded", 0)
            apply()
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so reading
        // back here already returns the reset values.
        this.sent = shared.getInt("sent", EMPTY_ID)
        this.uploaded = shared.getInt("uploaded", 0)
    }

    // /////////////////////////////////////// UPLOAD RECORD (GPS + IMAGE) ///////////////////////////////// UPLOAD RECORD

    fun uploadRecord(frag: Fragment, cntx: Context, vm: CaptureViewModel) {
        // INPHOTO marks that the photo is being uploaded, so the upload is not restarted
        if (vm.status == CaptureStatus.SENT || vm.status == CaptureStatus.INPHOTO) {
            println("uploadRecord: 1 RECORD ALREADY UPLOADED")
            return
        }

        // NOTSENT means there is no captured record to register, so nothing is sent.
        if (vm.status == CaptureStatus.NOTSENT) {
            println("uploadRecord -1 RECORD NOT EXISTENT")
            return
        }

        val c: ApplicationInfo = cntx.packageManager.getApplicationInfo(cntx.packageName, PackageManager.GET_META_DATA)
        val api_url: String = c.metaData.getString("inspectiv_api_url")!!

        // The server expects these exact field names. Longitude goes out as "gps-lon", and
        // needs-attention is sent as the text "true" or "false".
        val reqBody = FormBody.Builder()
            .add("gps-lat", vm.gpsLat.toString())
            .add("gps-lon", vm.gpsLong.toString())
            .add("id", vm.id.toString())
            .add("comments", vm.comments)
            .add("needs-attention", vm.needsAttention.toString())
            .build()

        val request = Request.Builder()
            .addHeader("Auth-Token", auth.token)
            .url("$api_url/client/records/register")
            .post(reqBody)
            .build()

        // Sends request.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message.toString())

                frag.activity?.runOnUiThread {
                    Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val res = response.body!!.string()
                    println(res)
                    try {
                        val json_res = JSONObject(res)


                        // An HTTP success can still carry a rejection. Only a JSON "status" of
                        // "ok" counts as registered, and any other value shows the server's
                        // "description".
                        if (json_res.getString("status") == "ok") {

                            Log.d("Record", "Record registered")
                            response.body?.close()

                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, "Registrado! Subiendo foto...", Toast.LENGTH_SHORT).show()
                            }

                            // Once the record is registered, the photo is uploaded
                            vm.status = CaptureStatus.INPHOTO
                            // This runs on the OkHttp callback thread. Setting INPHOTO first lets
                            // uploadPhoto pass its guards and blocks uploadRecord from registering
                            // the same record again.
                            uploadPhoto(frag, cntx, vm)

                        } else {
                            Log.d("Record", json_res.getString("description"))
                            response.body?.close()

                            // Shows the error description sent by the server
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, json_res.getString("description"), Toast.LENGTH_LONG).show()
                            }
                        }

                    } catch (e: Throwable) {
                        response.body?.close()
                        Log.e("Record", e.message.toString())

                        frag.activity?.runOnUiThread {
                            Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG).show()
                        }
                    }

                } else {
                    println(response.code)
                    println(response.message.toString())

                    frag.activity?.runOnUiThread {
                        Toast.makeText(cntx, response.message.toString(), Toast.LENGTH_LONG).show()
                        response.body?.close()
                    }
                }
            }
        })
    }

    // /////////////////////////////////// UPLOAD IMAGE FUNCTION ////////////////////////////////////// UPLOAD IMAGE
    fun uploadPhoto(frag: Fragment, cntx: Context, vm: CaptureViewModel) {
        // Unlike uploadRecord, INPHOTO is allowed through here, because that is the state
        // uploadRecord sets just before calling this.
        if (vm.status == CaptureStatus.SENT) {
            println("RECORD ALREADY UPLOADED")
            return
        }

        if (vm.status == CaptureStatus.NOTSENT) {
            println("RECORD NOT EXISTENT")
            return
        }

        val c: ApplicationInfo = cntx.packageManager.getApplicationInfo(cntx.packageName, PackageManager.GET_META_DATA)
        val api_url: String = c.metaData.getString("inspectiv_api_url")!!

        // IMAGE REQUEST ////////////////////////////////////////////////////////////////////////////////

        // Specifies the type of the file to be uploaded (in this case an image)

        val tipo = "image/jpeg".toMediaType()

        // The name is the current time in milliseconds plus ".jpg", so two uploads started in the
        // same millisecond get the same name.
        val imageName = System.currentTimeMillis().toString() + ".jpg"


        // vm.uri must be a file: URI. toFile() throws IllegalArgumentException for other schemes,
        // synchronously, before any request is built.
        val uri = Uri.parse(vm.uri)
        Log.d("URI", vm.uri)

        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("id", vm.id.toString())
            .addFormDataPart("image", imageName,
                RequestBody.create(tipo, uri.toFile())
            )
            .build()

        // Sends request with body to API endpoint
        val request = Request.Builder()
            .addHeader("Auth-Token", auth.token)
            .url("$api_url/client/records/upload")
            .post(requestBody)
            .build()

        // ////////////////////////////////////////////// SEND REQUEST ////////////////////////////////////////
        // Sends request.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message.toString())

                // Every outcome ends in PHOTOSENT, but only a JSON "ok" increments uploaded, deletes
                // the local image and closes the screen. PHOTOSENT is not blocked by uploadRecord's
                // guard.
                vm.status = CaptureStatus.PHOTOSENT

                frag.activity?.runOnUiThread {
                    Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {

                // Response body.
                if (response.isSuccessful) {
                    val res = response.body!!.string()
                    println(res)

                    try {
                        val json_res = JSONObject(res)
                        if (json_res.getString("status") == "ok") {
                            // Counts the number of photos uploaded, and deletes the image file
                            vm.uploaded++
                            try {
                                uri.toFile().delete()
                            } catch (e: Throwable) {
                                Log.e("Record", e.message.toString())
                            }
                            vm.status = CaptureStatus.PHOTOSENT

                            Log.d("Record", "Image uploaded")
                            response.body?.close()

                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, "LISTO!", Toast.LENGTH_SHORT).show()
                                // Popping the back stack must happen on the UI thread, after the
                                // success toast has been queued, and only while the screen is there:
                                // the finalize button may have closed it during the upload.
                                if (frag.isAdded) frag.parentFragmentManager.popBackStackImmediate()
                            }

                        } else {
                            vm.status = CaptureStatus.PHOTOSENT

                            Log.d("Record", json_res.getString("description"))
                            response.body?.close()

                            // Shows the error description sent by the server
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, json_res.getString("description"), Toast.LENGTH_LONG).show()
                            }
                        }
                    } catch (e: Throwable) {
                        vm.status = CaptureStatus.PHOTOSENT

                        response.body?.close()

                        Log.e("Err", e.message.toString())
                        frag.activity?.runOnUiThread {
                            Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG).show()
                        }
                    }

                } else {
                    println(response.code)
                    println(response.message.toString())

                    vm.status = CaptureStatus.PHOTOSENT

                    frag.activity?.runOnUiThread {
                        Toast.makeText(cntx, response.message.toString(), Toast.LENGTH_LONG).show()
                        response.body?.close()
                    }
                }
            }
        })
    }
}
