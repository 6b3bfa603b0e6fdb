package br.fenrivex.vcandroid.classnetofflinelib.entidades

/**
 * An institution as returned by the server search, kept only in memory (there is no table for it).
 */
class Instituicao {
    var codigo: String = ""
    var titulo: String = ""
}
