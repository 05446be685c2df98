/*
 * Declares an empty class that implements ChannelMarker and adds no members of its own.
 */
package app.store.config

import app.channel.ChannelMarker

class AppStoreMarker : ChannelMarker
