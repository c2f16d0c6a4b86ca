package cn.selsatix.task.account

/**
 * The third-party sites an account can be bound to (QQ is site 4, WeChat site 5).
 */
enum class BindType {
  QQ, WE_CHAT, WEIBO
}
