package br.fenrivex.vcandroid.classnetofflinelib

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaAtribuida
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaFeita
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaIncompleta
import br.fenrivex.vcandroid.classnetofflinelib.entidades.AulaTestefeito
import br.fenrivex.vcandroid.classnetofflinelib.entidades.Servidores
import br.fenrivex.vcandroid.classnetofflinelib.util.UtilClass
import java.util.ArrayList

class Banco : SQLiteOpenHelper {

    fun gravarNota(aulaAtribuida: AulaAtribuida?, aulaFeita: AulaFeita?, status: Int, id_local: Int) {
        val dbo = writableDatabase
        // Any exception, including a null date hitting !!, is handed to UtilClass.trataErro and
        // not rethrown. No transaction is opened, so the rows deleted before the failure stay
        // deleted and callers cannot tell that the save failed.
        try {
            // All four tables are cleared for id_local before anything is written. This is what
            // lets the method act as a replace: calling it twice with the same data leaves one
            // copy, not duplicates. When aulaAtribuida is null, the same call simply erases the
            // lesson's local state.
            dbo.delete("AulaAtribuida", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()))
            if (aulaAtribuida != null) {
                val values = ContentValues()
                values.put("id_local", aulaAtribuida.id_local)
                values.put("id_projeto", aulaAtribuida.id_projeto)
                values.put("id_aluno", aulaAtribuida.id_aluno)
                values.put("codigo_aula", aulaAtribuida.codigo_aula)
                values.put("codigo_aluno", aulaAtribuida.codigo_aluno)
                // The status argument overrides whatever status the entity carries. The same value
                // is written to both AulaAtribuida and AulaFeita, so the two rows stay consistent.
                values.put("status", status)
                values.put("sequencia", aulaAtribuida.sequencia)
                values.put("materia", aulaAtribuida.materia)
                values.put("tela", aulaAtribuida.tela)
                values.put("pasta", aulaAtribuida.pasta)
                values.put("id_autor", aulaAtribuida.id_autor)
                // Dates are stored as epoch milliseconds from Date.time. data_final_atribuicao and
                // inicio must be non-null, or the insert is skipped after the deletes have already
                // run.
                values.put("data_final_atribuicao", aulaAtribuida.data_final_atribuicao!!.time)
                values.put("enviar_email", aulaAtribuida.enviar_email)
                values.put("nota_limite", aulaAtribuida.nota_limite)
                values.put("enviar_email_fim", aulaAtribuida.enviar_email_fim)
                values.put("enviar_aviso", aulaAtribuida.enviar_aviso)
                values.put("duracao", aulaAtribuida.duracao)
                values.put("inicio", aulaAtribuida.inicio!!.time)
                // The rowid returned by insert is ignored. A constraint failure returns -1 rather
                // than throwing, so it goes unnoticed here.
                dbo.insert("AulaAtribuida", null, values)
                // AulaFeita is only written when aulaAtribuida is present. A result passed without
                // its assignment is dropped, while its old row has still been deleted.
                if (aulaFeita != null) {
                    val values2 = ContentValues()
                    values2.put("id_local", aulaFeita.id_local)
                    values2.put("id_projeto", aulaFeita.id_projeto)
                    values2.put("id_aluno", aulaFeita.id_aluno)
                    values2.put("codigo_aluno", aulaFeita.codigo_aluno)
                    values2.put("codigo_aula", aulaFeita.codigo_aula)
                    // data and data_inicio are forced with !!. A null in either throws, leaving
                    // the AulaAtribuida row inserted without its AulaFeita.
                    values2.put("data", aulaFeita.data!!.time)
                    values2.put("nota", aulaFeita.nota)
                    values2.put("tentativas", aulaFeita.tentativas)
                    values2.put("erros_anterior", aulaFeita.erros_anterior)
                    values2.put("acertos_anterior", aulaFeita.acertos_anterior)
                    values2.put("total_minutos", aulaFeita.total_minutos)
                    values2.put("ultima_tela_feita", aulaFeita.ultima_tela_feita)
                    values2.put("nome", aulaFeita.nome)
                    values2.put("autor", aulaFeita.autor)
                    values2.put("assunto", aulaFeita.assunto)
                    values2.put("materia", aulaFeita.materia)
                    values2.put("alvo", aulaFeita.alvo)
                    values2.put("pendente", aulaFeita.pendente)
                    values2.put("status", status)
                    values2.put("data_inicio", aulaFeita.data_inicio!!.time)
                    values2.put("cod_certificacao", aulaFeita.cod_certificacao)
                    values2.put("autor_atribuicao", aulaFeita.autor_atribuicao)
                    values2.put("origem", aulaFeita.origem)
                    values2.put("tempo_tmp", aulaFeita.tempo_tmp)
                    values2.put("id_ultima_tela_feita", aulaFeita.id_ultima_tela_feita)
                    dbo.insert("AulaFeita", null, values2)
                }
            }
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }

        // close() runs even after a caught error, because the catch does not return early.
        dbo.close()
    }

    /**
     * This overload also writes the per-screen progress (AulaIncompleta) and answers
     * (AulaTestefeito). The deletes below clear any earlier rows for id_local whether or not the
     * lists are null, so passing null or an empty list leaves those tables empty for the lesson.
     */
    fun gravarNota(aulaAtribuida: AulaAtribuida?, listaAulaIncompleta: ArrayList<AulaIncompleta>?, listaAulaTestefeito: ArrayList<AulaTestefeito>?, aulaFeita: AulaFeita?, status: Int, id_local: Int) {
        val dbo = writableDatabase

        try {
            // The same delete-then-insert replace happens here without a transaction. A failure
            // partway through leaves only the rows inserted before it, for example AulaAtribuida
            // and some AulaIncompleta rows but no AulaFeita.
            dbo.delete("AulaAtribuida", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaIncompleta", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaTestefeito", "id_local = ?", arrayOf(id_local.toString()))
            dbo.delete("AulaFeita", "id_local = ?", arrayOf(id_local.toString()))
            if (aulaAtribuida != null) {
                val values = ContentValues()
                values.put("id_local", aulaAtribuida.id_local)
                values.put("id_projeto", aulaAtribuida.id_projeto)
                values.put("id_aluno", aulaAtribuida.id_aluno)
                values.put("codigo_aula", aulaAtribuida.codigo_aula)
                values.put("codigo_aluno", aulaAtribuida.codigo_aluno)
                values.put("status", status)
                values.put("sequencia", aulaAtribuida.sequencia)
                values.put("materia", aulaAtribuida.materia)
                values.put("tela", aulaAtribuida.tela)
                values.put("pasta", aulaAtribuida.pasta)
                values.put("id_autor", aulaAtribuida.id_autor)
                values.put("data_final_atribuicao", aulaAtribuida.data_final_atribuicao!!.time)
                values.put("enviar_email", aulaAtribuida.enviar_email)
                values.put("nota_limite", aulaAtribuida.nota_limite)
                values.put("enviar_email_fim", aulaAtribuida.enviar_email_fim)
                values.put("enviar_aviso", aulaAtribuida.enviar_aviso)
                values.put("duracao", aulaAtribuida.duracao)
                values.put("inicio", aulaAtribuida.inicio!!.time)
                dbo.insert("AulaAtribuida", null, values)

                // The child rows use each item's own id_local rather than the id_local parameter.
                // Items whose id_local differs are written under another lesson, and the next call
                // for this id_local will not delete them.
                if (listaAulaIncompleta != null) {
                    // One insert runs per item with no deduplication. Duplicate entries in the
                    // list produce duplicate rows unless the table schema rejects them.
                    for (aulaIncompleta in listaAulaIncompleta) {
                        val values1 = ContentValues()
                        values1.put("id_local", aulaIncompleta.id_local)
                        values1.put("id_projeto", aulaIncompleta.id_projeto)
                        values1.put("id_aluno", aulaIncompleta.id_aluno)
                        values1.put("codigo_aula", aulaIncompleta.codigo_aula)
                        values1.put("codigo_aluno", aulaIncompleta.codigo_aluno)
                        values1.put("sequencia", aulaIncompleta.sequencia)
                        values1.put("tela", aulaIncompleta.tela)
                        values1.put("id_tela", aulaIncompleta.id_tela)
                        dbo.insert("AulaIncompleta", null, values1)
                    }
                }

                if (listaAulaTestefeito != null) {
                    for (aulaTestefeito in listaAulaTestefeito) {
                        val values1 = ContentValues()
                        values1.put("id_local", aulaTestefeito.id_local)
                        values1.put("id_projeto", aulaTestefeito.id_projeto)
                        values1.put("id_aluno", aulaTestefeito.id_aluno)
                        values1.put("codigo_aluno", aulaTestefeito.codigo_aluno)
                        values1.put("codigo_aula", aulaTestefeito.codigo_aula)
                        values1.put("tela", aulaTestefeito.tela)
                        values1.put("tipoobj", aulaTestefeito.tipoobj)
                        values1.put("indice", aulaTestefeito.indice)
                        values1.put("indice_par", aulaTestefeito.indice_par)
                        values1.put("indice_obj", aulaTestefeito.indice_obj)
                        values1.put("peso", aulaTestefeito.peso)
                        values1.put("certoerrado", aulaTestefeito.certoerrado)
                        values1.put("indice_soltar", aulaTestefeito.indice_soltar)
                        values1.put("pendente", aulaTestefeito.pendente)
                        values1.put("resposta", aulaTestefeito.resposta)
                        values1.put("textopreenchido", aulaTestefeito.textopreenchido)
                        values1.put("alternativa_selecionada", aulaTestefeito.alternativa_selecionada)
                        values1.put("preenchimento", aulaTestefeito.preenchimento)
                        values1.put("unicode", aulaTestefeito.unicode)
                        values1.put("id_tela", aulaTestefeito.id_tela)
                        dbo.insert("AulaTestefeito", null, values1)
                    }
                }
                // AulaFeita is written last, after its child rows. A failure in the loops above
                // means this row is never written.
                if (aulaFeita != null) {
                    val values1 = ContentValues()
                    values1.put("id_local", aulaFeita.id_local)
                    values1.put("id_projeto", aulaFeita.id_projeto)
                    values1.put("id_aluno", aulaFeita.id_aluno)
                    values1.put("codigo_aluno", aulaFeita.codigo_aluno)
                    values1.put("codigo_aula", aulaFeita.codigo_aula)
                    values1.put("data", aulaFeita.data!!.time)
                    values1.put("nota", aulaFeita.nota)
                    values1.put("tentativas", aulaFeita.tentativas)
                    values1.put("erros_anterior", aulaFeita.erros_anterior)
                    values1.put("acertos_anterior", aulaFeita.acertos_anterior)
                    values1.put("total_minutos", aulaFeita.total_minutos)
                    values1.put("ultima_tela_feita", aulaFeita.ultima_tela_feita)
                    values1.put("nome", aulaFeita.nome)
                    values1.put("autor", aulaFeita.autor)
                    values1.put("assunto", aulaFeita.assunto)
                    values1.put("materia", aulaFeita.materia)
                    values1.put("alvo", aulaFeita.alvo)
                    values1.put("pendente", aulaFeita.pendente)
                    values1.put("status", status)
                    values1.put("data_inicio", aulaFeita.data_inicio!!.time)
                    values1.put("cod_certificacao", aulaFeita.cod_certificacao)
                    values1.put("autor_atribuicao", aulaFeita.autor_atribuicao)
                    values1.put("origem", aulaFeita.origem)
                    values1.put("tempo_tmp", aulaFeita.tempo_tmp)
                    values1.put("id_ultima_tela_feita", aulaFeita.id_ultima_tela_feita)
                    dbo.insert("AulaFeita", null, values1)
                }
            }
        } catch (ex: Exception)  {
            UtilClass.trataErro(ex)
        }
        dbo.close()
    }

    /**
     * This inserts a new row on every call, with no delete or upsert, so saving the same server
     * twice stores it twice. The object passed in is mutated and returned.
     */
    fun gravarServidores(servidores: Servidores): Servidores {
        val dbo = writableDatabase
        try {
            val values = ContentValues()
            values.put("ser_link", servidores.ser_link)
            values.put("ser_id_instituicao", servidores.ser_id_instituicao)
            values.put("ser_nome_instituicao", servidores.ser_nome_instituicao)
            values.put("ser_maximo_aluno_instituicao", servidores.ser_maximo_aluno_instituicao)
            // insert returns the new rowid as a Long, narrowed here to Int. On failure it returns
            // -1 without throwing, so ser_id becomes -1. If an exception is thrown instead, ser_id
            // keeps its previous value.
            servidores.ser_id = dbo.insert("Servidores", null, values).toInt()
        } catch (ex: Exception) {
            UtilClass.trataErro(ex)
        }
        // The database is closed before returning. Every method in this class reopens it with
        // writableDatabase on its next call.
        dbo.close()
        return servidores
    }
}
