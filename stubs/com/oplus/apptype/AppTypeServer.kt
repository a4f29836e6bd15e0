/*
 * Stand-in for the cloud app-type service that network.AppInfoClient asks: a small local HTTP
 * server. POST {"packages": [...]} answers {"package": type, ...} for the packages it knows,
 * classified from the app's own category lists (system apps, the game list, common apps).
 */
package com.oplus.apptype

import app.binding.visibility.GeneralGameList
import app.category.ChinaAppCategories
import app.category.OppoAppCategories
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI

class AppTypeServer private constructor(private val server: HttpServer) {

    /** The address to put into the app's setting. */
    val address: String
        get() = URI("http", null, server.address.address.hostAddress, server.address.port, "/apptype", null, null).toString()

    companion object {
        private val gson = Gson()

        /** Starts the server on localhost at a free port. */
        @JvmStatic
        fun start(): AppTypeServer {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            server.createContext("/apptype") { exchange ->
                val body = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
                val answer = try {
                    val packages = gson.fromJson(body, JsonObject::class.java).getAsJsonArray("packages")
                    val types = LinkedHashMap<String, Int>()
                    packages.forEach { element -> classify(element.asString)?.let { types[element.asString] = it } }
                    200 to gson.toJson(types)
                } catch (e: Exception) {
                    400 to "{}"
                }
                val bytes = answer.second.toByteArray(Charsets.UTF_8)
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(answer.first, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            server.start()
            return AppTypeServer(server)
        }

        private fun classify(pkg: String): Int? =
            OppoAppCategories.categoryMap[pkg]
                ?: (if (GeneralGameList.contains(pkg)) 8 else null)
                ?: ChinaAppCategories.categoryMap[pkg]
    }
}
