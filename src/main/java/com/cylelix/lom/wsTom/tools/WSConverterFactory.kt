/*
 * Turns Retrofit response bodies into org.json values, plain strings or Gson-bound objects, chosen
 * by the declared return type of the service method, and turns request values into JSON bodies.
 * Retrofit asks for a converter per method type, so the Gson adapter is looked up once and reused
 * for every call of that method.
 */
package com.cylelix.lom.wsTom.tools

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Reads answers as org.json objects (for [JSONObject], [JSONArray] and untyped `Any` results) or
 * through Gson (for the response classes); writes bodies the same two ways. An empty answer reads
 * as an empty JSONObject.
 */
internal class WSConverterFactory(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        return when (type) {
            // Any lands here as well, so an untyped result is parsed as an object; blank text such
            // as "  " yields an empty JSONObject instead of a parse exception.
            JSONObject::class.java, Any::class.java -> Converter<ResponseBody, Any> { body ->
                body.use { it.string() }.let { if (it.isBlank()) JSONObject() else JSONObject(it) }
            }
            JSONArray::class.java -> Converter<ResponseBody, JSONArray> { body ->
                body.use { it.string() }.let { if (it.isBlank()) JSONArray() else JSONArray(it) }
            }
            String::class.java -> Converter<ResponseBody, String> { body -> body.use { it.string() } }
            else -> {
                val adapter = gson.getAdapter(TypeToken.get(type))
                // body.use closes the body after the adapter has read its character stream, also
                // when parsing throws.
                Converter<ResponseBody, Any> { body -> body.use { adapter.fromJson(it.charStream()) } }
            }
        }
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
        // The declared type is passed to Gson so that generic parameters, such as a list of some
        // class, are written with their element types; org.json values are written through their
        // own toString.
        return Converter<Any, RequestBody> { value ->
            val json = when (value) {
                is JSONObject, is JSONArray -> value.toString()
                else -> gson.toJson(value, type)
            }
            RequestBody.create(JSON, json)
        }
    }

    companion object {
        /**
         * UTF-8 is named in the content type so the server decodes non-ASCII text as it was
         * encoded.
         */
        private val JSON = MediaType.get("application/json; charset=utf-8")
    }
}
