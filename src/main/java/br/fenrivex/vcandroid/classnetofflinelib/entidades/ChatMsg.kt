package br.fenrivex.vcandroid.classnetofflinelib.entidades

/**
 * One line of an activity's chat, kept only in memory (there is no table for it).
 */
class ChatMsg {

    /**
     * Used by the chat adapter as the row id.
     */
    var id_msg: Long = 0
    var id_ativ: Long = 0
    /**
     * Sender type: 2 is a teacher, any other value a student.
     */
    var tipousu: Long = 0
    var tipochat: Long = 0
    /**
     * Text fields start empty rather than null, so readers need no null check.
     */
    var nomeusu: String = ""
    var msg: String = ""
    var tipoMsg: Int = 0
}
