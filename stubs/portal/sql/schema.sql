-- Stand-in for the school portal, for local runs and tests: the portal's tables, as far as the
-- app's SQL names them (SqlConsulta, SqlConsultaMultipla and the cmdparam of SqlExecuta).
-- Run by portal.PortalBanco on a fresh in-memory H2 database (MySQL mode) at each start.
-- Columns the app reads with getInt/getLong/getDouble are numeric; those it reads with getString
-- are text or dates.

-- The institution. maximo_aluno: how many student profiles the app keeps (Servidores.
-- ser_maximo_aluno_instituicao, result set 2 of the login); espaco_limite and espaco_usado: the
-- upload space in bytes that TesteEspacoInst checks and GravaArquivoProj fills.
CREATE TABLE instituicao (
    id_instituicao BIGINT AUTO_INCREMENT PRIMARY KEY,
    codigo VARCHAR(50) NOT NULL,
    titulo VARCHAR(255) NOT NULL,
    maximo_aluno INT DEFAULT 2,
    espaco_limite BIGINT DEFAULT 0,
    espaco_usado BIGINT DEFAULT 0
);

-- senha holds the lowercase hex SHA-1 of the password, as the app sends it (UtilClass.toSHA1).
-- confirmou_lpgd (sic, as the app names it), ip_lgpd and data_lgpd: the LGPD consent that
-- DialogPolitica records. id_serie to celular: the student's data that the login copies into
-- the local profile (ActivityLogin, result set 0).
CREATE TABLE aluno (
    id_aluno BIGINT AUTO_INCREMENT PRIMARY KEY,
    id_instituicao BIGINT NOT NULL,
    id_serie BIGINT,
    id_classe_inf BIGINT,
    id_classe BIGINT,
    codigo VARCHAR(50) NOT NULL,
    nome VARCHAR(255) DEFAULT '',
    data_de_nascimento DATE,
    classe_colegio VARCHAR(255),
    codigo_classe_informatica VARCHAR(255),
    telefone VARCHAR(50),
    endereco VARCHAR(255),
    cidade VARCHAR(255),
    estado VARCHAR(50),
    pais VARCHAR(100),
    bairro VARCHAR(255),
    cep VARCHAR(20),
    email VARCHAR(255),
    sexo VARCHAR(1),
    ddd VARCHAR(5),
    celular VARCHAR(50),
    senha VARCHAR(40) NOT NULL,
    confirmou_lpgd INT DEFAULT 0,
    ip_lgpd VARCHAR(64),
    data_lgpd DATETIME
);

CREATE TABLE professor (
    id_autor BIGINT AUTO_INCREMENT PRIMARY KEY,
    id_instituicao BIGINT NOT NULL,
    codigo VARCHAR(50) NOT NULL
);

CREATE TABLE avisos (
    id_aviso BIGINT AUTO_INCREMENT PRIMARY KEY,
    tipousu_ori INT,
    id_usu_ori BIGINT,
    tipousu_dest INT,
    id_usu_dest BIGINT,
    id_instituicao_dest BIGINT,
    nomeusu_ori VARCHAR(255),
    titulo VARCHAR(255),
    dataaviso DATETIME,
    aviso TEXT,
    aviso_revogar INT DEFAULT 0
);

-- The app version that the portal expects. The app reads the first cell of
-- "SELECT * FROM versao LIMIT 1" as that number, so it is the table's first column. origem: the
-- client the version is for (ActivityNotaFinal's filler query names it).
CREATE TABLE versao (
    versao INT NOT NULL,
    origem VARCHAR(50) DEFAULT 'classnetofflinelib'
);

-- Projects (lessons).
CREATE TABLE descricao (
    id_projeto BIGINT AUTO_INCREMENT PRIMARY KEY,
    id_instituicao BIGINT NOT NULL,
    codigo VARCHAR(50) NOT NULL,
    nome VARCHAR(255) DEFAULT '',
    tentativas INT DEFAULT 0,
    grava_teste_detalhe INT DEFAULT 0,
    data_apagamento DATETIME
);

CREATE TABLE objenunciado (
    id_tela BIGINT,
    tela VARCHAR(255),
    tipoobj BIGINT,
    indice INT,
    peso DOUBLE,
    enunciado TEXT,
    descritivo TEXT
);

CREATE TABLE aula_atribuida (
    id_projeto BIGINT NOT NULL,
    id_aluno BIGINT NOT NULL,
    status INT DEFAULT 0,
    duracao INT DEFAULT 0,
    data_final_atribuicao DATE
);

CREATE TABLE aula_feita (
    id_projeto BIGINT,
    id_aluno BIGINT,
    codigo_aluno VARCHAR(50),
    codigo_aula VARCHAR(50),
    data DATETIME,
    nota DOUBLE,
    tentativas INT,
    erros_anterior INT,
    acertos_anterior INT,
    total_minutos INT,
    ultima_tela_feita VARCHAR(255),
    nome VARCHAR(255),
    autor VARCHAR(255),
    assunto VARCHAR(255),
    materia VARCHAR(255),
    alvo VARCHAR(255),
    pendente INT,
    status INT,
    data_inicio DATETIME,
    cod_certificacao INT,
    autor_atribuicao VARCHAR(255),
    origem VARCHAR(255),
    tempo_tmp DOUBLE,
    id_ultima_tela_feita BIGINT
);

CREATE TABLE aula_testefeito (
    id_projeto BIGINT,
    id_aluno BIGINT,
    codigo_aluno VARCHAR(50),
    codigo_aula VARCHAR(50),
    tela VARCHAR(255),
    tipoobj BIGINT,
    indice INT,
    indice_par INT,
    indice_obj INT,
    peso DOUBLE,
    certoerrado DOUBLE,
    indice_soltar INT,
    pendente INT,
    resposta TEXT,
    textopreenchido BLOB,
    alternativa_selecionada INT,
    preenchimento TEXT,
    unicode INT,
    id_tela BIGINT
);

CREATE TABLE aula_incompleta (
    id_projeto BIGINT,
    id_aluno BIGINT,
    codigo_aula VARCHAR(50),
    codigo_aluno VARCHAR(50),
    sequencia INT,
    tela VARCHAR(255),
    id_tela BIGINT
);

CREATE TABLE votos_individuos (
    id_projeto BIGINT,
    id_tela BIGINT,
    projeto VARCHAR(255),
    tela VARCHAR(255),
    nome VARCHAR(255),
    individuo VARCHAR(255),
    indice INT,
    data VARCHAR(50),
    id_urna BIGINT,
    codigo VARCHAR(50),
    valido INT DEFAULT 1
);

CREATE TABLE votos_objetos (
    id_projeto BIGINT,
    id_tela BIGINT,
    projeto VARCHAR(255),
    tela VARCHAR(255),
    nome VARCHAR(255),
    indice INT,
    contador BIGINT DEFAULT 0,
    id_urna BIGINT DEFAULT 0
);

-- Courses.
CREATE TABLE cursos (
    id_curso BIGINT AUTO_INCREMENT PRIMARY KEY,
    id_instituicao BIGINT NOT NULL,
    codigo VARCHAR(50) NOT NULL,
    titulo VARCHAR(255) DEFAULT ''
);

-- A course's activities; id_projeto is NULL for activities that are not a project.
CREATE TABLE cursos_ativ (
    id_ativ BIGINT AUTO_INCREMENT PRIMARY KEY,
    id_curso BIGINT NOT NULL,
    sequencia BIGINT DEFAULT 0,
    tipoativ INT DEFAULT 0,
    id_projeto BIGINT,
    texto TEXT,
    url VARCHAR(1024),
    titulo VARCHAR(255),
    largura BIGINT DEFAULT 0,
    altura BIGINT DEFAULT 0,
    datalimite DATETIME,
    dataprevista DATETIME,
    computar_nota INT DEFAULT 0,
    peso_bonus DOUBLE DEFAULT 0,
    obrigatorio INT DEFAULT 0,
    tempo_estimado INT DEFAULT 0,
    formato_envio INT DEFAULT 0,
    datafim DATETIME
);

-- The alternatives of a poll activity (tipoativ 8), in sequencia order. Read by the stand-in
-- only, into the curso.db of a course package (BaixarArquivosMultiplos).
CREATE TABLE cursos_ativ_enquete (
    id_ativ BIGINT NOT NULL,
    sequencia BIGINT DEFAULT 0,
    alternativa VARCHAR(255)
);

CREATE TABLE cursos_atribuidos (
    id_curso BIGINT NOT NULL,
    id_aluno BIGINT NOT NULL,
    status INT DEFAULT 0,
    tempo_tmp INT DEFAULT 0,
    data_final_atribuicao DATE
);

CREATE TABLE cursos_feitos (
    id_curso BIGINT,
    id_aluno BIGINT,
    nota DOUBLE,
    total_minutos INT,
    status INT,
    origem VARCHAR(255)
);

CREATE TABLE cursos_ativ_usu (
    id_ativ BIGINT,
    id_aluno BIGINT,
    pendente INT,
    ultimadata DATETIME,
    arquivoenviado VARCHAR(255),
    nota DOUBLE,
    total_minutos INT
);

CREATE TABLE cursos_ativ_enquete_usu (
    id_ativ BIGINT,
    id_aluno BIGINT,
    opcaoselecionada BIGINT
);

-- Forum posts of a course activity; id_forum_ref is 0 for a top-level post.
CREATE TABLE cursos_ativ_forum (
    id_forum BIGINT AUTO_INCREMENT PRIMARY KEY,
    id_ativ BIGINT NOT NULL,
    id_forum_ref BIGINT DEFAULT 0,
    id_aluno BIGINT,
    datapostagem DATETIME,
    texto TEXT
);
