package p.web.hybrid

import android.webkit.ValueCallback

/** Hands the result of an evaluated script to its consumer. */
class ConsumerValueCallback(private val consumer: BackPressedConsumer) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) = consumer.accept(value)
}
