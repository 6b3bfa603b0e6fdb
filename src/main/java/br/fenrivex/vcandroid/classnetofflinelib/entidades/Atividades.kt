/*
 * Holds one activity record whose tipo and status take values from the companion constants, along
 * with download state (baixando, progress). The companion maps a list of records to their titles,
 * and clone builds a new record from the current field values.
 */
package br.fenrivex.vcandroid.classnetofflinelib.entidades

class Atividades {
    var id_local = 0
    var id: Long = 0
    var id_instituicao: Long = 0
    var instituicao = ""
    var ser_id = 0
    var codigo = ""
    var titulo = ""
    /**
     * New records start as TIPO_PROJETO and STATUS_NAO_FEITO until a caller sets other codes.
     */
    var tipo = TIPO_PROJETO
    var status = STATUS_NAO_FEITO
    var status_online = 0
    var servidor = ""
    var temDetalhado = false
    var temUrlVideo = false
    var nota = 0.0
    var tempo = 0

    /**
     * clone does not copy these two, so a copy starts with baixando false and progress 0.
     */
    var baixando = false
    var progress = 0

    companion object {
        const val TIPO_PROJETO = 1
        const val TIPO_CURSO = 2

        const val STATUS_NAO_FEITO = 0
        const val STATUS_PENDENTE = 1
        const val STATUS_FEITO = 2
        const val STATUS_FEITO_ENVIADO = 3

        /**
         * Output keeps input order and size, so two records give their two titles in order and an
         * empty list gives an empty array.
         */
        fun toStringArray(listaAtividades: ArrayList<Atividades>): Array<String?> {
            val listaTituloAtividades = arrayOfNulls<String>(listaAtividades.size)
            for (i in listaAtividades.indices) {
                listaTituloAtividades[i] = listaAtividades[i].titulo
            }
            return listaTituloAtividades
        }
    }

    /**
     * Copies the other fifteen fields one by one into a fresh instance.
     */
    fun clone(): Atividades {
        val ativ = Atividades()
        ativ.id_local = id_local
        ativ.id = id
        ativ.id_instituicao = id_instituicao
        ativ.instituicao = instituicao
        ativ.ser_id = ser_id
        ativ.codigo = codigo
        ativ.titulo = titulo
        ativ.tipo = tipo
        ativ.status = status
        ativ.status_online = status_online
        ativ.servidor = servidor
        ativ.temDetalhado = temDetalhado
        ativ.temUrlVideo = temUrlVideo
        ativ.nota = nota
        ativ.tempo = tempo
        return ativ
    }
}
