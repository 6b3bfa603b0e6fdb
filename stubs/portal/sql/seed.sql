-- Stand-in for the school portal, for local runs and tests: the rows every start begins with.

-- One institution: up to 5 student profiles on a device, 100 MB of upload space, none used.
INSERT INTO instituicao (id_instituicao, codigo, titulo, maximo_aluno, espaco_limite, espaco_usado)
VALUES (1, 'EXEMPLO', 'Instituição Exemplo', 5, 104857600, 0);

-- Its administrator, to whom a student's request to revoke the use of their data goes.
INSERT INTO professor (id_autor, id_instituicao, codigo) VALUES (1, 1, 'super');

-- Two students. Passwords: aluno1 / senha1 (LGPD consent given), aluno2 / senha2 (not given);
-- senha is SHA-1 hex of the password.
INSERT INTO aluno (id_aluno, id_instituicao, codigo, nome, senha, confirmou_lpgd, ip_lgpd, data_lgpd,
                   data_de_nascimento, sexo, cidade)
VALUES (1, 1, 'aluno1', 'Ana Souza', 'adddc25f41289bb0e9da98742a94a861560c1c37', 1, '127.0.0.1',
        TIMESTAMP '2024-02-01 09:30:00', DATE '2010-05-20', 'F', 'Campinas');
INSERT INTO aluno (id_aluno, id_instituicao, codigo, nome, senha, confirmou_lpgd)
VALUES (2, 1, 'aluno2', 'Bruno Lima', 'c97090a0f04b4a9439c6f8ed2b8a27969248823b', 0);

-- The app version the portal expects (the app is version 62).
INSERT INTO versao (versao) VALUES (62);

-- A third student with nothing assigned: aluno3 / senha3 (LGPD consent given).
INSERT INTO aluno (id_aluno, id_instituicao, codigo, nome, senha, confirmou_lpgd, ip_lgpd, data_lgpd)
VALUES (3, 1, 'aluno3', 'Carla Dias', '5fc2a45aff8d3297cd2a07f16d5a947300e48721', 1, '127.0.0.1',
        TIMESTAMP '2024-02-01 10:00:00');

-- What the students download (ActivityAtividadesOnline). Each package is made from
-- stubs/portal/pacotes/<codigo>/ at download time; pacotes/README.md tells what each holds.
-- DEMO01: one screen of each lesson object the player draws. DEMO02: the project of the course.
-- DEMO03: a short review, already done by aluno1 (status 2), so only "mostrar tudo" lists it.
INSERT INTO descricao (id_projeto, id_instituicao, codigo, nome) VALUES (101, 1, 'DEMO01', 'Todos os objetos da aula');
INSERT INTO descricao (id_projeto, id_instituicao, codigo, nome) VALUES (102, 1, 'DEMO02', 'Capitais do Brasil');
INSERT INTO descricao (id_projeto, id_instituicao, codigo, nome) VALUES (103, 1, 'DEMO03', 'Revisão de frações');

-- CURSO01: one activity of each tipoativ. url of tipoativ 5 and 11: a file in the package (the app
-- puts the course folder before it); texto of tipoativ 11: where the video streams from.
INSERT INTO cursos (id_curso, id_instituicao, codigo, titulo) VALUES (201, 1, 'CURSO01', 'Curso de demonstração');
INSERT INTO cursos_ativ (id_ativ, id_curso, sequencia, tipoativ, id_projeto, texto, url, titulo, computar_nota, obrigatorio, tempo_estimado) VALUES
    (301, 201, 1, 1, NULL, '<h1>Bem-vindo</h1><p>Este curso tem uma atividade de cada tipo.</p>', NULL, 'Apresentação do curso', 0, 1, 5),
    (302, 201, 2, 2, 102, NULL, NULL, 'Projeto: capitais do Brasil', 1, 1, 15),
    (303, 201, 3, 3, NULL, NULL, 'www.ibge.gov.br', 'Página do IBGE', 0, 0, 5),
    (304, 201, 4, 4, NULL, 'Envie um resumo de uma página sobre o que aprendeu.', NULL, 'Envio de resumo', 1, 1, 30),
    (305, 201, 5, 5, NULL, NULL, 'apostila.pdf', 'Apostila do curso', 0, 0, 10),
    (306, 201, 6, 6, NULL, 'Qual capital você gostaria de visitar? Por quê?', NULL, 'Fórum de discussão', 0, 0, 10),
    (307, 201, 7, 7, NULL, NULL, NULL, 'Bate-papo da turma', 0, 0, 10),
    (308, 201, 8, 8, NULL, 'Qual região do Brasil você quer estudar a seguir?', NULL, 'Enquete: próxima região', 0, 0, 2),
    (309, 201, 9, 9, NULL, 'Como você avalia este curso?', NULL, 'Avaliação do curso', 0, 0, 2),
    (311, 201, 10, 11, NULL, 'www.example.org/videos/aula.mp4', 'aula.mp4', 'Vídeo da aula', 0, 0, 5);
INSERT INTO cursos_ativ_enquete (id_ativ, sequencia, alternativa) VALUES
    (308, 1, 'Norte'), (308, 2, 'Nordeste'), (308, 3, 'Centro-Oeste'), (308, 4, 'Sudeste'), (308, 5, 'Sul');

-- Assigned until 2099: DEMO01 and CURSO01 to aluno1 and aluno2, DEMO03 (done) to aluno1.
INSERT INTO aula_atribuida (id_projeto, id_aluno, status, data_final_atribuicao) VALUES
    (101, 1, 0, DATE '2099-12-31'), (101, 2, 0, DATE '2099-12-31'), (103, 1, 2, DATE '2099-12-31');
INSERT INTO cursos_atribuidos (id_curso, id_aluno, status, data_final_atribuicao) VALUES
    (201, 1, 0, DATE '2099-12-31'), (201, 2, 0, DATE '2099-12-31');

-- The forum of CURSO01 (activity 306): the teacher's opening post (id_aluno 0), Bruno's reply to it
-- and a post of his own. texto is HTML in Base64, as the app reads it.
INSERT INTO cursos_ativ_forum (id_ativ, id_forum_ref, id_aluno, datapostagem, texto) VALUES
    (306, 0, 0, TIMESTAMP '2024-03-01 08:00:00',
     'PHA+QmVtLXZpbmRvcyBhbyBmw7NydW0hIFF1YWwgY2FwaXRhbCB2b2PDqiBnb3N0YXJpYSBkZSB2aXNpdGFyPzwvcD4=');
INSERT INTO cursos_ativ_forum (id_ativ, id_forum_ref, id_aluno, datapostagem, texto) VALUES
    (306, (SELECT MIN(id_forum) FROM cursos_ativ_forum WHERE id_ativ = 306), 2, TIMESTAMP '2024-03-01 09:15:00',
     'PHA+RXUgZ29zdGFyaWEgZGUgdmlzaXRhciBTYWx2YWRvciwgcGVsYSBoaXN0w7NyaWEuPC9wPg==');
INSERT INTO cursos_ativ_forum (id_ativ, id_forum_ref, id_aluno, datapostagem, texto) VALUES
    (306, 0, 2, TIMESTAMP '2024-03-01 09:20:00', 'PHA+QWxndcOpbSBqw6EgZm9pIGEgTWFuYXVzPzwvcD4=');

-- The statements of DEMO01's graded objects on T08 (as in its telas/T08.xml), which the portal's
-- detailed report (ActivityNotaDetalhado) shows beside a student's answers.
INSERT INTO objenunciado (id_tela, tela, tipoobj, indice, peso, enunciado, descritivo) VALUES
    (1008, 'T08', 28, 1, 2.0, 'Planeta em que vivemos', ''), (1008, 'T08', 20, 1, 1.0, 'O que aprendi', '');
