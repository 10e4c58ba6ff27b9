// Stand-in for the remote storage server that RemoteStorage uploads media to (the real one can't be had
// here): a small HTTP server on 127.0.0.1 that keeps each PUT body as a file under its url path in a folder.
package com.galvara.stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/**
 * Answers a PUT with 201 once its body is stored at the url's path under [folder]; with 412 when the PUT
 * carries If-None-Match: * and an object is already stored there; with 413 when storing the body would
 * take the folder past [quota] bytes. Port 0 takes a free port.
 */
class StorageServer(private val folder: File, private val quota: Long = Long.MAX_VALUE, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                val body = it.requestBody.readBytes()
                val file = File(folder, it.requestURI.path)
                val code = when {
                    it.requestMethod != "PUT" -> 405
                    file.exists() && it.requestHeaders.getFirst("If-None-Match") == "*" -> 412
                    stored() - file.length() + body.size > quota -> 413
                    else -> {
                        file.parentFile.mkdirs()
                        file.writeBytes(body)
                        201
                    }
                }
                it.sendResponseHeaders(code, -1)
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun stored() = folder.walk().filter { it.isFile }.sumOf { it.length() }
}

/** Arguments: folder [port [quota in bytes]]. */
fun main(args: Array<String>) {
    val folder = File(args[0])
    val server = StorageServer(folder, args.getOrNull(2)?.toLong() ?: Long.MAX_VALUE, args.getOrNull(1)?.toInt() ?: 8080)
    server.start()
    println("Storage stand-in on http://127.0.0.1:${server.port}/ storing into ${folder.absolutePath}")
}
