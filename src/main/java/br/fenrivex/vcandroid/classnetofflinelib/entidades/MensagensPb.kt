/*
 * Holds one message record as plain mutable fields, each starting at zero or an empty string.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

class MensagensPb {
    var id_projeto: Long = 0
    var codigo: String = ""
    var sequencia: Int = 0
    var sinal: String = ""
    var valor1: Long = 0
    var valor2: Long = 0
    var cor: Long = 0
    var mensagem: String = ""
}
