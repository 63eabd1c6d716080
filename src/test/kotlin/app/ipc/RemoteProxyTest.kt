/*
 * Drives RemoteProxy through a one-method subclass against a Binder in the same process. It covers
 * a normal reply, an exception written by the remote side, and a wrong interface token, then
 * checks which parcels are left without data.
 */
package app.ipc

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteProxyTest {
    private val descriptor = "app.ipc.IGreeter"

    /** The remote side: checks the token, then answers or writes an exception into the reply. */
    private var lastReply: Parcel? = null
    private val remote = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            lastReply = reply
            // enforceInterface throws SecurityException when the token the proxy wrote differs
            // from descriptor, which the last case expects.
            data.enforceInterface(descriptor)
            val name = data.readString()
            // A missing or empty name is answered with an exception in the reply, which the proxy
            // rethrows to the caller.
            if (name.isNullOrEmpty()) reply!!.writeException(IllegalArgumentException("no name"))
            else { reply!!.writeNoException(); reply.writeString("namaste $name") }
            return true
        }
    }

    private class GreeterProxy(remote: IBinder, descriptor: String) : RemoteProxy(remote, descriptor) {
        lateinit var sent: Parcel
        fun greet(name: String): Parcel {
            // newRequestParcel must write the token first, because the remote reads the token and
            // then the name.
            sent = newRequestParcel()
            sent.writeString(name)
            return transact(1, sent)
        }
    }

    @Test
    fun sendsTheTokenReturnsTheReplyAndRethrowsRemoteErrors() {
        val proxy = GreeterProxy(remote, descriptor)
        val reply = proxy.greet("Sita")
        assertEquals("namaste Sita", reply.readString())
        // After transact the request holds no data, while a good reply keeps the answer until the
        // caller recycles it.
        assertEquals(0, proxy.sent.dataSize())
        assertNotEquals(0, reply.dataSize())
        reply.recycle()

        try {
            proxy.greet("")
            fail("the remote exception must reach the caller")
        } catch (expected: IllegalArgumentException) {
            assertEquals("no name", expected.message)
        }
        assertEquals(0, proxy.sent.dataSize())
        // After a remote error the reply parcel is left without data too.
        assertEquals(0, lastReply!!.dataSize())

        try {
            GreeterProxy(remote, "other.Descriptor").greet("Sita")
            fail("a wrong token must be refused")
        } catch (expected: SecurityException) {
        }
    }
}
