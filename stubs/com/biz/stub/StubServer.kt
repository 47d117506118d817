// Stand-in for the app's server: a loopback HTTP server answering each request with the JSON a test or run
// hands it (queued bodies first, then the default body) and recording every request it gets.
package com.biz.stub

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread

class StubServer {
    data class Request(val method: String, val path: String, val body: String)

    val requests: MutableList<Request> = Collections.synchronizedList(mutableListOf())
    private val queue = ConcurrentLinkedQueue<String>()
    @Volatile private var defaultBody = "{}"
    private var socket: ServerSocket? = null

    /** Starts on 127.0.0.1 (a free port unless one is given) and returns the base URL. */
    fun start(port: Int = 0): String {
        val server = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
        socket = server
        thread(isDaemon = true, name = "StubServer") {
            while (!server.isClosed) {
                val client = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { client.use { serve(it) } }
            }
        }
        return "http://127.0.0.1:${server.localPort}/"
    }

    fun enqueue(json: String) { queue.add(json) }
    fun setDefault(json: String) { defaultBody = json }
    fun stop() { socket?.close(); socket = null }

    private fun serve(client: Socket) {
        val input = BufferedInputStream(client.getInputStream())
        val requestLine = readLine(input) ?: return
        val headers = HashMap<String, String>()
        while (true) {
            val line = readLine(input) ?: return
            if (line.isEmpty()) break
            val i = line.indexOf(':')
            if (i > 0) headers[line.substring(0, i).trim().lowercase()] = line.substring(i + 1).trim()
        }
        val body = when {
            headers["transfer-encoding"]?.contains("chunked") == true -> readChunked(input)
            else -> readBytes(input, headers["content-length"]?.toIntOrNull() ?: 0)
        }
        val parts = requestLine.split(' ')
        requests.add(Request(parts.getOrElse(0) { "" }, parts.getOrElse(1) { "/" }, String(body, Charsets.UTF_8)))
        val answer = (queue.poll() ?: defaultBody).toByteArray(Charsets.UTF_8)
        val out = client.getOutputStream()
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\n" +
            "Content-Length: ${answer.size}\r\nConnection: close\r\n\r\n").toByteArray(Charsets.ISO_8859_1))
        out.write(answer)
        out.flush()
    }

    private fun readLine(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return if (sb.isEmpty()) null else sb.toString()
            if (c == '\n'.code) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }

    private fun readBytes(input: InputStream, n: Int): ByteArray {
        val buf = ByteArray(n)
        var read = 0
        while (read < n) {
            val r = input.read(buf, read, n - read)
            if (r < 0) break
            read += r
        }
        return buf.copyOf(read)
    }

    private fun readChunked(input: InputStream): ByteArray {
        val out = ByteArrayOutputStream()
        while (true) {
            val size = readLine(input)?.substringBefore(';')?.trim()?.toIntOrNull(16) ?: break
            if (size == 0) { readLine(input); break }
            out.write(readBytes(input, size))
            readLine(input)
        }
        return out.toByteArray()
    }

    companion object {
        /** Run on the host: `StubServer [default-json-file] [port]`; prints the base URL and serves until killed. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer()
            args.getOrNull(0)?.let { server.setDefault(File(it).readText()) }
            println(server.start(args.getOrNull(1)?.toIntOrNull() ?: 0))
            while (true) Thread.sleep(60_000)
        }
    }
}
