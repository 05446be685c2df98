package app.channel

/**
 * 渠道标识接口
 */
interface ChannelMarker
