/*
 * Talks to a remote API whose base URL is read from the app manifest metadata key
 * "inspectiv_api_url" to list pending activations, register a captured one and upload its photo.
 * loadAvailableActivations refills the shared ITEMS list that a RecyclerView adapter reads.
 * saveActivation and uploadPhoto form a two-step chain driven by CaptureViewModel.status:
 * registration stores the returned rv_activation_id in the view model, sets INPHOTO and calls
 * uploadPhoto, which sends that id with the JPEG and sets PHOTOSENT. Every request is enqueued, so
 * results arrive on OkHttp worker threads and are moved to the UI thread for toasts, adapter
 * refreshes and fragment navigation.
 */
package industries.saft.inspectiv

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import java.io.IOException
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

object Activation {
    /**
     * Token source for the pending-list request only; the register and upload requests read their
     * token from Record.getAuth() instead.
     */
    val auth = Auth
    /**
     * Id of the placeholder entry shown when there is nothing to list; that entry also carries
     * stepId 0.
     */
    const val EMPTY_ID: Int = -1

    /**
     * Backing list for the adapter. It is rewritten on the UI thread, where the adapter reads it,
     * from a list built on OkHttp's callback thread.
     */
    val ITEMS: MutableList<ActivationItem> = mutableListOf()


    /**
     * Filled from one "data" entry: id from instance_id, stepId from step_id, name from
     * process_name, desc from instance_comments; toString returns name, so default text rendering
     * shows the process name.
     */
    data class ActivationItem(var id: Int, var stepId: Int, var name: String, var desc: String) {
        override fun toString(): String = name
    }

    /**
     * Returns at once and updates ITEMS later from the callback. cntx has to be an Activity, since
     * every callback casts it for runOnUiThread, and view must already have an adapter, which is
     * dereferenced with !! before notifyDataSetChanged.
     */
    fun loadAvailableActivations(cntx: Context, view: RecyclerView) {
        val ai = cntx.packageManager.getApplicationInfo(
            cntx.packageName, PackageManager.GET_META_DATA
        )
        // The key must exist in the manifest metadata; if it is absent, the !! in the URL throws
        // on the caller's thread before any request is built.
        val apiUrl = ai.metaData.getString("inspectiv_api_url")

        val request = Request.Builder()
                .url("${apiUrl!!}/client/activations/pending").addHeader("Auth-Token", auth.token).build()

        // A new client is created per call; the callback methods run on an OkHttp worker thread,
        // not the UI thread.
        OkHttpClient().newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                (cntx as Activity).runOnUiThread {
                    Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response when the block ends, including on the early return for a
                // failed status.
                response.use {
                    // A non-success HTTP code replaces the list with the single placeholder; an
                    // IOException in onFailure, by contrast, leaves ITEMS as it was and only shows
                    // the message.
                    if (!response.isSuccessful) {
                        (cntx as Activity).runOnUiThread {
                            ITEMS.clear()
                            ITEMS.add(
                                    ActivationItem(
                                            EMPTY_ID, 0, "No hay activaciones", "Tu usuario no tiene activaciones pendientes."
                                    )
                            )
                            view.adapter!!.notifyDataSetChanged()
                            Toast.makeText(cntx, "Ocurrió un error en la conexión", Toast.LENGTH_LONG).show()
                        }
                        return
                    }

                    try {
                        val stringResponse = response.body!!.string()
                        // Expects a body like {"data":[...]}. If this parse or an entry fails,
                        // ITEMS keeps its previous contents.
                        val data = JSONObject(stringResponse).getJSONArray("data")

                        // Built off-thread in a local list so the adapter never sees a half-filled
                        // ITEMS; the swap into ITEMS happens in one UI-thread post.
                        val items = mutableListOf<ActivationItem>()
                        // An empty array yields only the placeholder; an array of three entries
                        // yields three items and no placeholder.
                        if (data.length() == 0) {
                            items.add(
                                    ActivationItem(
                                            EMPTY_ID, 0, "No hay activaciones", "Tu usuario no tiene activaciones pendientes."
                                    )
                            )
                        }
                        // Ids arrive as strings and go through Integer.parseInt, so "42" becomes
                        // 42, while a value such as "12a" throws NumberFormatException and the
                        // whole batch is dropped by the catch below.
                        for (i in 0 until data.length()) {
                            val instance = data.getJSONObject(i)
                            items.add(
                                    ActivationItem(
                                            Integer.parseInt(instance.getString("instance_id")),
                                            Integer.parseInt(instance.getString("step_id")),
                                            instance.getString("process_name"),
                                            instance.getString("instance_comments")
                                    )
                            )
                        }

                        (cntx as Activity).runOnUiThread {
                            ITEMS.clear()
                            ITEMS.addAll(items)
                            view.adapter!!.notifyDataSetChanged()
                        }


                    } catch (e: Exception) {
                        // Reached on a null body, unparsable JSON, a missing key or a bad number.
                        e.printStackTrace()
                        (cntx as Activity).runOnUiThread {
                            Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends a request only when vm.status is none of SENT, INPHOTO or NOTSENT; those three just
     * log and return. On success it continues into uploadPhoto from the callback thread.
     */
    fun saveActivation(frag: Fragment, cntx: Context, vm: CaptureViewModel) {


        // INPHOTO counts as already registered, so saving again after registration does not create
        // a second registration.
        if (vm.status == CaptureStatus.SENT || vm.status == CaptureStatus.INPHOTO) {
            println("uploadRecord: 1 RECORD ALREADY UPLOADED")
            return
        } else if (vm.status == CaptureStatus.NOTSENT) {
            println("uploadRecord -1 RECORD NOT EXISTENT")
            return
        }

        val ai = cntx.packageManager.getApplicationInfo(
            cntx.packageName, PackageManager.GET_META_DATA
        )
        val apiUrl = ai.metaData.getString("inspectiv_api_url")


        val formBody: RequestBody =
            FormBody.Builder()
                .add("gps-lat", vm.gpsLat.toString())
                .add("gps-lon", vm.gpsLong.toString())
                .add("instance_id", vm.id.toString())
                .add("comments", vm.comments)
                .add("step_id", vm.step_id.toString())
                .add("needs_attention", vm.needsAttention.toString())
                .build()

        val request: Request = Request.Builder()
            .addHeader("Auth-Token", Record.getAuth().token)
            .url("${apiUrl!!}/client/activations/register")
            .post(formBody)
            .build()

        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message.toString())
                frag.activity?.runOnUiThread{
                    Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {

                // A non-success code shows the HTTP reason phrase and does not change vm.status.
                if (response.isSuccessful) {
                    val stringResponse = response.body!!.string()
                    println(stringResponse)
                    try {
                        val result = JSONObject(stringResponse)
                        // Expects a reply like {"status":"ok","data":{"rv_activation_id":N}};
                        // activation_id is stored before uploadPhoto so the upload form can
                        // include it.
                        if (result.getString("status") == "ok") {
                            vm.activation_id =
                                result.getJSONObject("data").getInt("rv_activation_id")
                            Log.d("Record", "Record registered")
                            frag.activity?.runOnUiThread{
                                Toast.makeText(cntx, "Registrado! Subiendo foto...", Toast.LENGTH_SHORT)
                                    .show()
                            }
                            // Must be set before uploadPhoto, which returns early for SENT and
                            // NOTSENT, and it stops a repeated saveActivation from registering
                            // again.
                            vm.status = CaptureStatus.INPHOTO
                            // The body was already read into stringResponse, so closing it here
                            // only releases the connection before the upload request starts.
                            response.body?.close()
                            uploadPhoto(frag, cntx, vm)
                        } else {
                            // Read here, so a reply without it reaches the catch below.
                            val description = result.getString("description")
                            frag.activity?.runOnUiThread{
                                Toast.makeText(cntx, description, Toast.LENGTH_LONG)
                                    .show()
                                response.body?.close()
                            }
                        }
                    } catch (e: Throwable) {
                        Log.e("Auth", e.message.toString())
                        frag.activity?.runOnUiThread{
                            Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG).show()
                            response.body?.close()
                        }
                    }
                } else {
                    println(response.code)
                    println(response.message.toString())
                    frag.activity?.runOnUiThread{
                        Toast.makeText(cntx, response.message.toString(), Toast.LENGTH_LONG).show()
                        response.body?.close()
                    }
                }
            }
        })
    }

    /**
     * Public, so it can also be called to resend a photo; it proceeds for any status other than
     * SENT or NOTSENT and relies on vm.activation_id and vm.uri being set.
     */
    fun uploadPhoto(frag:Fragment, cntx:Context, vm: CaptureViewModel) {

        if (vm.status == CaptureStatus.SENT) {
            println("RECORD ALREADY UPLOADED")
            frag.activity?.runOnUiThread{
                Toast.makeText(cntx, "No se enviaron los datos, intentar de nuevo.", Toast.LENGTH_LONG).show()
            }

            return
        } else if (vm.status == CaptureStatus.NOTSENT) {
            println("RECORD NOT EXISTENT")
            frag.activity?.runOnUiThread{
                Toast.makeText(cntx, "Fallo en comunicación, intentar de nuevo.", Toast.LENGTH_LONG).show()
            }

            return
        }

        val ai = cntx.packageManager.getApplicationInfo(
            cntx.packageName, PackageManager.GET_META_DATA
        )
        val apiUrl = ai.metaData.getString("inspectiv_api_url")

        // toFile accepts only file-scheme URIs; any other scheme throws IllegalArgumentException
        // on the caller's thread while the body is built.
        val uri = Uri.parse(vm.uri)
        Log.d("URI", vm.uri)

        val body: RequestBody =
            MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("activation_id", vm.activation_id.toString())
                .addFormDataPart(
                    "image", "${System.currentTimeMillis()}.jpg", RequestBody.create(
                        "image/jpeg".toMediaType(), uri.toFile()
                    )
                )
                .build()

        val request: Request = Request.Builder()
            .addHeader("Auth-Token", Record.getAuth().token)
            .url("${apiUrl!!}/client/activations/upload")
            .post(body)
            .build()

        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message.toString())
                // A failed upload also sets PHOTOSENT; the local file is kept.
                vm.status = CaptureStatus.PHOTOSENT
                frag.activity?.runOnUiThread{
                    Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Set on every HTTP response whatever its code or JSON status; neither method's
                // early-return checks PHOTOSENT, so calling either again sends a new request.
                vm.status = CaptureStatus.PHOTOSENT

                if (response.isSuccessful) {
                    val stringResponse = response.body!!.string()
                    println(stringResponse)
                    try {
                        val result = JSONObject(stringResponse)
                        if (result.getString("status") == "ok") {
                            // Incremented, and the local photo deleted, only when the server
                            // confirms with status "ok".
                            vm.uploaded += 1
                            // Errors from toFile or delete are only logged and do not stop the
                            // success toast or navigation.
                            try {
                                uri.toFile().delete()
                            } catch (e: Throwable) {
                                Log.e("Record", e.message.toString())
                            }
                            Log.d("Record", "Image uploaded")
                            response.body?.close()
                            frag.activity?.runOnUiThread{
                                Toast.makeText(cntx, "LISTO!", Toast.LENGTH_SHORT).show()
                                // Returns to the previous screen. popBackStackImmediate has to run
                                // on the main thread, which is why it sits inside runOnUiThread. The
                                // finalize button may have closed the screen during the upload.
                                if (frag.isAdded) frag.parentFragmentManager.popBackStackImmediate()
                            }
                        } else {
                            // Closing before reading description is harmless because the text was
                            // already copied into stringResponse.
                            response.body?.close()
                            // A reply without "description" throws JSONException, which the catch
                            // below turns into a toast.
                            val description = result.getString("description")
                            frag.activity?.runOnUiThread{
                                Toast.makeText(cntx, description, Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                    } catch (e: Throwable) {
                        Log.e("Err", e.message.toString())
                        response.body?.close()
                        frag.activity?.runOnUiThread{
                            Toast.makeText(cntx, e.message.toString(), Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    // On a failed HTTP code the counter is unchanged and the local photo is kept.
                    println(response.code)
                    println(response.message.toString())
                    response.body?.close()
                    frag.activity?.runOnUiThread{
                        Toast.makeText(cntx, response.message.toString(), Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }
}
