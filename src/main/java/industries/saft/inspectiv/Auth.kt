/*
 * Keeps one shared set of login details (email, password and session token) in memory and copies
 * them into the private "auth" SharedPreferences file. Login, password recovery and password
 * change each read the API base URL from the manifest metadata key "inspectiv_api_url" and POST a
 * JSON body with OkHttp. Each call is queued and runs in the background. The callback checks the
 * HTTP code, then checks the JSON "status" field for "ok", and hops to the fragment's UI thread to
 * show a toast or navigate. Login saves the token from the "Auth-Token" response header, and
 * changePassword sends the stored token back in that header, so it needs an earlier successful
 * login. closeSession clears only the token.
 */
package industries.saft.inspectiv

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * A singleton, so these fields are one process-wide state read and written by every method below.
 */
object Auth {
    var email = ""
    var password = ""
    /**
     * An empty token means there is no session. closeSession sets it back to empty.
     */
    var token = ""

    /**
     * Overwrites all three fields with the saved values. Keys never saved come back as "", because
     * getString is given "" as its default.
     */
    fun loadCredentialsFromStorage(cntx: Context){
        val sharedPref: SharedPreferences = cntx.getSharedPreferences("auth", Context.MODE_PRIVATE)
        email = sharedPref.getString("email","")!!
        password = sharedPref.getString("password","")!!
        token = sharedPref.getString("token","")!!
    }

    /**
     * Blanks the token in memory and on disk but keeps the email and password, so the saved login
     * details stay for the next sign-in. apply() writes to disk in the background.
     */
    fun closeSession(cntx: Context){
        val sharedPref: SharedPreferences = cntx.getSharedPreferences("auth", Context.MODE_PRIVATE)
        token = ""
        with(sharedPref.edit()){
            putString("token",token)
            apply()
        }
    }

    /**
     * Saves the new email and password before the request is sent, so they stay stored even when
     * the server rejects them.
     */
    fun loginWithNewCredentials(frag: Fragment, cntx: Context, email: String, password: String) {
        this.email = email
        this.password = password
        val sharedPref: SharedPreferences = cntx.getSharedPreferences("auth", Context.MODE_PRIVATE)
        with(sharedPref.edit()){
            putString("email",email)
            putString("password",password)
            apply()
        }

        // If the metadata entry is missing, the non-null assertion throws here on the caller's
        // thread, before any request is made.
        val ai: ApplicationInfo = cntx.packageManager.getApplicationInfo(cntx.packageName, PackageManager.GET_META_DATA)
        val urlMeta = ai.metaData.getString("inspectiv_api_url")!!

        var mediaType = "application/json; charset=utf-8".toMediaType()
        // Sends {"username": email, "password": password}, so the server's "username" field
        // receives the email.
        val body = JSONObject().put("username", email).put("password", password).toString().toRequestBody(mediaType)
        val request = Request.Builder()
            .url("$urlMeta/login")
            .post(body)
            .build()
        val client = OkHttpClient()
        // enqueue returns at once. The callbacks run on an OkHttp worker thread, which is why
        // every UI action goes through runOnUiThread. When the fragment has no activity (it is
        // detached), the safe call skips the UI work.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message.toString())
                frag.activity?.runOnUiThread {
                    Toast.makeText(cntx, e.message.toString(),Toast.LENGTH_LONG).show()
                }
            }
            override fun onResponse(call: Call, response: Response) {
                // isSuccessful covers only HTTP 200–299. Any other code goes to the else branch,
                // which toasts the HTTP reason phrase.
                if(response.isSuccessful) {
                    // string() reads and uses up the body, so it can be read only once.
                    val json = response.body!!.string()
                    println(json)
                    try {
                        val jsonResponse = JSONObject(json)
                        // getString throws JSONException when "status" is absent. The catch below
                        // turns that into a toast.
                        if(jsonResponse.getString("status") == "ok") {
                            // If the header is missing, the assertion throws. The Throwable catch
                            // shows that exception's message instead of navigating.
                            token = response.headers["Auth-Token"]!!
                            with(sharedPref.edit()){
                                putString("token",token)
                                apply()
                            }
                            Log.d("Auth", "Token saved")
                            // The "data.is_temp_pwd" flag picks the next screen. If it is true,
                            // the user goes to the change-password screen first. If it is false,
                            // the user goes straight to the record screen.
                            val isTempPwd = jsonResponse.getJSONObject("data").getBoolean("is_temp_pwd")
                            if(isTempPwd){
                                frag.activity?.runOnUiThread {
                                    frag.findNavController().navigate(R.id.action_loginFragment_to_changePasswordFragment)
                                }
                            }else{
                                frag.activity?.runOnUiThread {
                                    // Popping up to the graph root, inclusive, empties the back
                                    // stack, so Back from the record screen does not return to
                                    // login.
                                    val navOptions = NavOptions.Builder()
                                        .setPopUpTo(R.id.nav_graph, true)
                                        .build()
                                    frag.findNavController().navigate(R.id.recordFragment, null, navOptions)
                                }
                            }
                        } else {
                            // Any status other than "ok" is shown as a user-not-found message. The
                            // token stays unchanged.
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, cntx.resources.getString(R.string.error_user_not_found),Toast.LENGTH_LONG).show()
                            }
                        }
                    } catch(err: Throwable) {
                        // Catches any parse or lookup failure in this block and shows its message.
                        Log.e("Auth", err.message.toString())
                        frag.activity?.runOnUiThread {
                            Toast.makeText(cntx, err.message.toString(),Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    // Logs the code and phrase of a non-2xx reply before the toast.
                    println(response.code)
                    println(response.message.toString())
                    frag.activity?.runOnUiThread {
                        Toast.makeText(cntx, response.message.toString(),Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * Sets the in-memory email but does not save it to SharedPreferences. The body carries only
     * {"username": email}.
     */
    fun recoverPassword(frag: Fragment, cntx: Context, email: String) {
        this.email = email
        val ai: ApplicationInfo = cntx.packageManager.getApplicationInfo(cntx.packageName, PackageManager.GET_META_DATA)
        val urlMeta = ai.metaData.getString("inspectiv_api_url")!!

        var mediaType = "application/json; charset=utf-8".toMediaType()
        // No token or password is sent. The server identifies the account by the email alone.
        val body = JSONObject().put("username", email).toString().toRequestBody(mediaType)
        val request = Request.Builder()
            .url("$urlMeta/recover-password")
            .post(body)
            .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message.toString())
                frag.activity?.runOnUiThread {
                    Toast.makeText(cntx, e.message.toString(),Toast.LENGTH_SHORT).show()
                }
            }
            override fun onResponse(call: Call, response: Response) {
                if(response.isSuccessful) {
                    val json = response.body!!.string()
                    println(json)
                    try {
                        val jsonResponse = JSONObject(json)
                        // On "ok" it shows the password-sent message, then navigateUp returns to
                        // the screen that opened recovery.
                        if(jsonResponse.getString("status") == "ok") {
                            Log.d("Auth", "Contraseña enviada")
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, cntx.resources.getString(R.string.password_sent),Toast.LENGTH_LONG).show()
                                frag.findNavController().navigateUp()
                            }
                        } else {
                            // Any status other than "ok" gets the same user-not-found message as
                            // login.
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, cntx.resources.getString(R.string.error_user_not_found),Toast.LENGTH_LONG).show()
                            }
                        }
                    } catch(err: Throwable) {
                        Log.e("Auth", err.message.toString())
                        frag.activity?.runOnUiThread {
                            Toast.makeText(cntx, err.message.toString(),Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    println(response.code)
                    println(response.message.toString())
                    frag.activity?.runOnUiThread {
                        Toast.makeText(cntx, response.message.toString(),Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Reloads all fields from storage first, so the token sent is the last one saved by login, not
     * whatever is in memory.
     */
    fun changePassword(frag: Fragment, cntx: Context, password: String) {
        loadCredentialsFromStorage(cntx)
        val ai: ApplicationInfo = cntx.packageManager.getApplicationInfo(cntx.packageName, PackageManager.GET_META_DATA)
        val urlMeta = ai.metaData.getString("inspectiv_api_url")!!

        var mediaType = "application/json; charset=utf-8".toMediaType()
        val body = JSONObject().put("password", password).toString().toRequestBody(mediaType)
        // If no token was ever saved, this header goes out with an empty value.
        var request = Request.Builder()
            .addHeader("Auth-Token", token)
            .url("$urlMeta/change-password")
            .post(body)
            .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message.toString())
                frag.activity?.runOnUiThread {
                    Toast.makeText(cntx, e.message.toString(),Toast.LENGTH_SHORT).show()
                }
            }
            override fun onResponse(call: Call, response: Response) {
                if(response.isSuccessful) {
                    // As in login, the body is read once into a string before parsing.
                    val json = response.body!!.string()
                    println(json)
                    try {
                        val jsonResponse = JSONObject(json)
                        if(jsonResponse.getString("status") == "ok"){
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, cntx.resources.getString(R.string.password_changed),Toast.LENGTH_SHORT).show()
                                // Clears the back stack to the graph root, inclusive, the same as
                                // a normal login, so Back cannot return to the change-password or
                                // login screens.
                                val navOptions = NavOptions.Builder()
                                    .setPopUpTo(R.id.nav_graph, true)
                                    .build()
                                frag.findNavController().navigate(R.id.recordFragment, null, navOptions)
                            }
                        } else {
                            // A status other than "ok" reuses the user-not-found string.
                            frag.activity?.runOnUiThread {
                                Toast.makeText(cntx, cntx.resources.getString(R.string.error_user_not_found),Toast.LENGTH_LONG).show()
                            }
                        }
                    } catch(err: Throwable) {
                        Log.e("Auth", err.message.toString())
                        frag.activity?.runOnUiThread {
                            Toast.makeText(cntx, err.message.toString(),Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // Prints the code and reason phrase for a non-2xx reply. The toast below then
                    // shows the phrase.
                    println(response.code)
                    println(response.message.toString())
                    frag.activity?.runOnUiThread {
                        Toast.makeText(cntx, response.message.toString(),Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

}
