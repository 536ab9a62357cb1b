/*
 * Talks to an HTTP API whose base URL comes from the manifest meta-data key "inspectiv_api_url",
 * and sends an Auth-Token header with each request. One path fetches the organisation's processes
 * with OkHttp and, on the UI thread, replaces ITEMS and refreshes the given RecyclerView's
 * adapter. The other path is a two-step upload. createActivation posts the capture's form fields,
 * stores the returned activation id on the CaptureViewModel and then calls uploadPhoto, which
 * posts the JPEG as a multipart form tied to that id. The view model's status gates both steps and
 * is written from OkHttp's callback threads, while every user message goes through runOnUiThread
 * as a toast.
 */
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
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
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

object Process {
    /**
     * Filled on the UI thread, where the adapter reads it, from a list built on OkHttp's callback
     * thread.
     */
    val ITEMS: MutableList<ProcessItem> = ArrayList()
    /**
     * loadAvailableProcesses reads its token from here, while both upload requests take theirs
     * from Record.getAuth().
     */
    val auth : Auth = Auth
    /**
     * id holds the server's process_id, or EMPTY_ID for the placeholder row; toString returns only
     * the name.
     */
    data class ProcessItem(var id: Int, val name: String, var desc: String) {
        override fun toString(): String = name
    }

    /**
     * Returns at once and fills ITEMS later. cntx must be an Activity, because every callback
     * casts it to one. view must already have an adapter, or the !! throws on the callback thread.
     */
    fun loadAvailableProcesses(cntx: Context,
                               view : RecyclerView
    ){
        val ai: ApplicationInfo = cntx.packageManager.getApplicationInfo(
            cntx.packageName,
            PackageManager.GET_META_DATA
        )
        // Throws if the manifest lacks this meta-data entry, before any request is made.
        val api_url = ai.metaData.getString("inspectiv_api_url")!!
        val request = Request.Builder().addHeader("Auth-Token",auth.token)
            .url(api_url+"/processes").build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                (cntx as Activity).runOnUiThread {
                    Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG)
                        .show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // On a non-2xx status, the list is reduced to the single placeholder row and a
                    // generic connection error is shown. return@use still lets use close the
                    // response.
                    if (!response.isSuccessful) {
                        (cntx as Activity).runOnUiThread {
                            ITEMS.clear()
                            ITEMS.add(ProcessItem(EMPTY_ID, "No hay procesos","Tu organización no tiene procesos definidos."))
                            view.adapter!!.notifyDataSetChanged()
                            Toast.makeText(cntx, "Ocurrió un error en la conexión", Toast.LENGTH_LONG)
                                .show()
                        }
                        return@use
                    }
                    val resp_text: String
                    try {
                        resp_text = response.body!!.string()
                        val resp = JSONObject(resp_text)
                        val processes = resp.getJSONArray("data")
                        val items = ArrayList<ProcessItem>()
                        // With an empty "data" array the loop below adds nothing, so the list
                        // holds only the placeholder row.
                        if (processes.length() == 0) {
                            items.add(ProcessItem(EMPTY_ID, "No hay procesos","Tu organización no tiene procesos definidos."))
                        }
                        for (i in 0 until processes.length()) {
                            val p = processes.getJSONObject(i)
                            val name = p.getString("process_name")
                            val desc = p.getString("description")
                            val pid = p.getString("process_id")
                            // process_id arrives as a string. A non-numeric value throws into the
                            // catch below, and ITEMS keeps its previous contents.
                            items.add(ProcessItem(pid.toInt(), name, desc))
                        }
                        (cntx as Activity).runOnUiThread {
                            // Clearing and refilling inside one UI-thread task means the adapter
                            // is never notified with a half-built list.
                            ITEMS.clear()
                            ITEMS.addAll(items)
                            view.adapter!!.notifyDataSetChanged()
                        }
                    } catch (t: Exception) {
                        // Also reached when "data" or any of the three fields is missing. Nothing
                        // is posted to the UI except the exception message.
                        t.printStackTrace()
                        (cntx as Activity).runOnUiThread {
                            Toast.makeText(cntx, t.message.toString(), Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
            }
        })
    }

    /**
     * Marks the placeholder row rather than a process returned by the server.
     */
    const val EMPTY_ID : Int = -1

    /**
     * Proceeds only when vm.status is none of SENT, INPHOTO or NOTSENT. vm.id is sent as the
     * process_id, and cntx is used only for the manifest lookup and toasts.
     */
    fun createActivation(frag : Fragment, cntx: Context,vm: CaptureViewModel){
        // First check it hasn't already been sent or that it exist
        if((vm.status == CaptureStatus.SENT ) || (vm.status == CaptureStatus.INPHOTO )){
            println("uploadRecord: 1 RECORD ALREADY UPLOADED")
            return
        }
        if(vm.status == CaptureStatus.NOTSENT){
            println("uploadRecord -1 RECORD NOT EXISTENT")
            return
        }
        // MMM gives the month's short name in the device locale, so the text of instance_comments
        // varies with the phone's language.
        val stimeStamp = SimpleDateFormat(
            "yyyy-MMM-dd",
            Locale.getDefault()
        ).format(Date())
        // instance_comments becomes the capture name, a slash and the date, then a newline and the
        // user's comments.
        val comm = "${vm.name}/${stimeStamp}"
        val ai: ApplicationInfo = cntx.packageManager.getApplicationInfo(
            cntx.packageName,
            PackageManager.GET_META_DATA
        )
        val api_url = ai.metaData.getString("inspectiv_api_url")
        val formBody: RequestBody = FormBody.Builder()
            .add("gps-lat",vm.gpsLat.toString())
            .add("gps-lon",vm.gpsLong.toString())
            .add("process_id",vm.id.toString())
            .add("comments",vm.comments)
            .add("instance_comments",comm + "\n" + vm.comments)
            .add("needs_attention",vm.needsAttention.toString())
            .build();
        val request = Request.Builder().addHeader("Auth-Token",Record.getAuth().token)
            .url(api_url!!+"/client/activations/register").post(formBody).build();
        val client = OkHttpClient();
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message.toString())
                frag.activity?.runOnUiThread {
                    Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG)
                        .show()
                }
            }

            // The response is not wrapped in use, so each branch closes the body itself. string()
            // has already consumed it wherever it is called.
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful){
                    val resp_text : String = response.body!!.string()
                    println(resp_text)
                    try{
                        val resp_json : JSONObject = JSONObject(resp_text)
                        if(resp_json.getString("status")=="ok") {
                            // Status becomes INPHOTO before uploadPhoto runs. uploadPhoto rejects
                            // only SENT and NOTSENT, and a repeat call to createActivation now
                            // returns early instead of registering the capture again.
                            vm.activation_id = resp_json.getJSONObject("data").getInt("rv_activation_id")
                            Log.d("Record", "Record registered")
                            // Aquí ahora mandar la foto a la API
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, "Registrado! Subiendo foto...", Toast.LENGTH_SHORT)
                                    .show()
                            }
                            vm.status = CaptureStatus.INPHOTO
                            response.body?.close()
                            // Runs on this callback thread, inside the try below. An exception
                            // from uploadPhoto's synchronous setup, such as a vm.uri that is not a
                            // file: URI, is therefore reported by this method's catch, with status
                            // already INPHOTO.
                            uploadPhoto(frag,cntx,vm)
                        }else{
                            // getString throws if the server sends no description, which lands in
                            // the catch below.
                            val description = resp_json.getString("description")
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, description, Toast.LENGTH_LONG)
                                    .show()
                                response.body?.close()
                            }
                        }
                    }catch(exc : Throwable){
                        // Covers malformed JSON and missing keys. If the failure comes before the
                        // status change, vm.status is untouched and registration can be retried.
                        Log.e("Auth", exc.message.toString())
                        frag.activity?.runOnUiThread {
                            Toast.makeText(cntx, exc.message.toString(), Toast.LENGTH_LONG).show()
                            response.body?.close()
                        }
                    }
                }else{
                    // On a non-2xx status the toast shows the HTTP reason phrase, and vm.status
                    // keeps its value.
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

    /**
     * Expects createActivation to have set vm.activation_id and moved status to INPHOTO. It is
     * invoked on an OkHttp thread, hence runOnUiThread for every toast.
     */
    fun uploadPhoto(frag : Fragment, cntx: Context,vm: CaptureViewModel){
        if((vm.status == CaptureStatus.SENT )){
            println("RECORD ALREADY UPLOADED")
            frag.activity?.runOnUiThread {
                Toast.makeText(cntx, "No se enviaron los datos, intentar de nuevo.", Toast.LENGTH_LONG)
                    .show()
            }
            return
        }
        if(vm.status == CaptureStatus.NOTSENT){
            println("RECORD NOT EXISTENT")
            frag.activity?.runOnUiThread {
                Toast.makeText(cntx, "Fallo en comunicación, intentar de nuevo.", Toast.LENGTH_LONG)
                    .show()
            }
            return
        }
        val ai = cntx.packageManager.getApplicationInfo(cntx.packageName, PackageManager.GET_META_DATA)
        val api_url = ai.metaData.getString("inspectiv_api_url")
        val MEDIA_TYPE_JPEG = "image/jpeg".toMediaType()
        val timestamp : Long = System.currentTimeMillis()
        // The file name the server sees is the current epoch milliseconds plus ".jpg", independent
        // of the local file's name.
        val fname = ( timestamp.toString()+".jpg" )
        val uri : Uri = Uri.parse(vm.uri);
        Log.d("URI", vm.uri)
        val formBody : RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("activation_id",vm.activation_id.toString())
            .addFormDataPart("image",fname,
                RequestBody.create(MEDIA_TYPE_JPEG,uri.toFile())
            ).build()
        val request = Request.Builder().addHeader("Auth-Token",Record.getAuth().token)
            .url(api_url!!+"/client/activations/upload").post(formBody).build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message.toString())
                vm.status = CaptureStatus.PHOTOSENT // IT FAILED THE UPLOAD AND KEEPS THE LOCAL PHOTO
                frag.activity?.runOnUiThread {
                    Toast.makeText(cntx,e.message.toString(),Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Set before any check, so every server reply, even an error, ends in PHOTOSENT.
                // createActivation does not block PHOTOSENT, so calling it again registers a new
                // activation.
                vm.status = CaptureStatus.PHOTOSENT
                if (response.isSuccessful){
                    val resp_text : String = response.body!!.string()
                    println(resp_text)
                    try {
                        val resp_json: JSONObject = JSONObject(resp_text)
                        if(resp_json.getString("status")=="ok") {
                            // Counted, and the local photo deleted, only when the server reports
                            // status "ok".
                            vm.uploaded = vm.uploaded + 1
                            // A failed delete is only logged. The upload still counts, and the
                            // success toast and navigation follow.
                            try{
                                uri.toFile().delete()
                            }catch(exc: Throwable){
                                Log.e("Record", exc.message.toString())
                            }
                            Log.d("Record", "Image uploaded")
                            response.body?.close()
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx,"LISTO!",Toast.LENGTH_SHORT).show()
                                // Leaves the capture screen only after a confirmed upload.
                                // Failures keep the user on it with a toast. The finalize button may
                                // have closed it during the upload.
                                if (frag.isAdded) frag.parentFragmentManager.popBackStackImmediate()
                            }
                        }else{
                            // The body is closed before reading description. If description is
                            // missing, getString throws into the catch below.
                            response.body?.close()
                            val description = resp_json.getString("description")
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx,description,Toast.LENGTH_LONG).show()
                            }
                        }
                    }catch(exc : Throwable){
                        Log.e("Err", exc.message.toString())
                        response.body?.close()
                        frag.activity?.runOnUiThread {
                            Toast.makeText(cntx,exc.message.toString(),Toast.LENGTH_LONG).show()
                        }
                    }
                }else{
                    // For a non-2xx status the local photo is kept and uploaded is not
                    // incremented. Only the reason phrase reaches the user.
                    println(response.code)
                    println(response.message.toString())
                    response.body?.close()
                    frag.activity?.runOnUiThread {
                        Toast.makeText(cntx,response.message.toString(), Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }
}
